/*
 * Holds one event's data: mostly string fields, a public free-form vars map, the event's child
 * lists (schedules, POIs, exhibitors, attendees, news, session groups), raw logo and map image
 * bytes, and a decoded logo bitmap. Values come in through one of two constructors or the setters,
 * and most getters hand back exactly what was stored. Two getters do more work: getSessionGroups
 * filters out groups that have no sessions, and getSessionById searches the sessions inside every
 * group.
 */
package be.syvabex.tapcrowd.gallery2020.data;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Event {
	private String Id = "";
	private String Name = "";
	private String Logo = "";
	private String DateFrom = "";
	private String DateTo = "";
	private String EventType ="";
	private String Lat ="";
	private String Lon ="";
	/**
	 * Read through get(), which returns null for a missing key and for an empty value alike.
	 */
	public HashMap<String,String> vars = new HashMap<String,String>();
	private String TimeStamp ="";
	private String Details ="";
	private String ImageUrl1 = "";
	private String ImageUrl2 = "";
	private String ImageUrl3 = "";
	private String ImageUrl4 = "";
	/**
	 * These flags are strings that default to "0"; they are stored and returned as given, not
	 * turned into booleans.
	 */
	private String isDetailed = "0";
	private String allowConferenceBag = "0";
	private String Description = "";
	

	/**
	 * Starts as an empty instance, so getSocialMedia() only returns null after
	 * setSocialMedia(null).
	 */
	private SocialMedia socialMedia = new SocialMedia();
	
	/**
	 * The colour strings, lists and image fields below have no defaults and stay null until a
	 * constructor or setter fills them.
	 */
	private String Red;
	private String Green;
	private String Blue;
	
	private List<Schedule> schedules;
	private List<Poi> pois;
	private List<PoiCategory> poiCategories;
	
	private List<Exhibitor> exhibitors;
	private List<ExhibitorCategory> exhibitorCategories;
	private List<ExhibitorBrand> exhibitorBrands;
	
	private byte[] LogoImageData;
	private byte[] MapImageData;
	private Bitmap logoImage;
	
	private List<Attendee> attendees;
	private List<NewsItem> news;

	
	private List<SessionGroup> sessionGroups;		
	
	public Event(){
		
	}
	
	/**
	 * Fills only the ten basic fields. The colours, lists and image data stay null, and the four
	 * image URLs keep their empty-string defaults.
	 */
	public Event(String iId, String sName, String sLogo, String sDateFrom, String sDateTo, String sEventType, String sLat, 
			String sLon, String sTimeStamp, String sDetail){
		this.Id = iId;
		
		this.Name = sName;
		this.Logo = sLogo;
		this.DateFrom = sDateFrom;
		this.DateTo = sDateTo;
		this.EventType = sEventType;
		this.Lat = sLat;
		this.Lon = sLon;
		this.TimeStamp = sTimeStamp;
		this.Details = sDetail;
	}
	
	
	/**
	 * ImageUrl goes into ImageUrl1 only. The lists and byte arrays are stored by reference.
	 * ImageUrl2-4, the two flags, Description, socialMedia and news keep their defaults.
	 */
	public Event(String Id, String Name, String Logo, String DateFrom, String DateTo, 
			String EventType, String Lat, String Lon, String TimeStamp,
			String Details, String ImageUrl, String Red, String Green, String Blue,
			List<Schedule> Schedules, List<Poi> Pois, List<PoiCategory> PoiCategories,
			List<Exhibitor> Exhibitors, List<ExhibitorCategory> ExhibitorCategories, List<ExhibitorBrand> ExhibitorBrands,
			byte[] LogoImageData, byte[] MapImageData, Bitmap logo, List<Attendee> attendees, List<SessionGroup> sessionGroups){
		
		this.Id = Id;
		this.Name = Name;
		this.Logo = Logo;
		this.DateFrom = DateFrom;
		this.DateTo = DateTo;
		this.EventType = EventType;
		this.Lat = Lat;
		this.Lon = Lon;
		this.TimeStamp = TimeStamp;
		this.Details = Details;
		this.ImageUrl1 = ImageUrl;
		
		this.Red = Red;
		this.Green = Green;
		this.Blue = Blue;
		
		this.schedules = Schedules;
		this.pois = Pois;
		this.poiCategories = PoiCategories;
				
		this.exhibitors = Exhibitors;
		this.exhibitorCategories = ExhibitorCategories;
		this.exhibitorBrands = ExhibitorBrands;
		
		this.LogoImageData = LogoImageData;
		this.MapImageData = MapImageData;
		this.logoImage = logo;
		
		this.attendees = attendees;
		this.sessionGroups = sessionGroups;
	}

	
	public String getAllowConferenceBag() {
		return allowConferenceBag;
	}


	public void setAllowConferenceBag(String allowConferenceBag) {
		this.allowConferenceBag = allowConferenceBag;
	}


	public void setDetailed(String b){
		this.isDetailed = b;
	}
	
	public String isDetailed(){
		return this.isDetailed;
	}

	/**
	 * Returns null when the key is missing or maps to an empty string; for example {"x":""} gives
	 * null and {"x":"a"} gives "a".
	 */
	public String get(String id)
	{
		if (vars.containsKey(id)) {
			if ((vars.get(id).toString()).equalsIgnoreCase("")) { return null;}
			else return vars.get(id).toString();
		}
		else return null;
	}
		
		
	public String getImageUrl1() {
		return ImageUrl1;
	}


	public void setImageUrl1(String imageUrl1) {
		ImageUrl1 = imageUrl1;
	}


	public String getImageUrl2() {
		return ImageUrl2;
	}


	public void setImageUrl2(String imageUrl2) {
		ImageUrl2 = imageUrl2;
	}


	public String getImageUrl3() {
		return ImageUrl3;
	}


	public void setImageUrl3(String imageUrl3) {
		ImageUrl3 = imageUrl3;
	}


	public String getImageUrl4() {
		return ImageUrl4;
	}


	public void setImageUrl4(String imageUrl4) {
		ImageUrl4 = imageUrl4;
	}


	public String getId() {
		return Id;
	}


	public void setId(String id) {
		Id = id;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getLogo() {
		return Logo;
	}
	
	public SocialMedia getSocialMedia() {
		return socialMedia;
	}
	
	public void setSocialMedia(SocialMedia sm) {
		this.socialMedia = sm;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}


	public String getDateFrom() {
		return DateFrom;
	}


	public void setDateFrom(String dateFrom) {
		DateFrom = dateFrom;
	}


	public String getDateTo() {
		return DateTo;
	}


	public void setDateTo(String dateTo) {
		DateTo = dateTo;
	}


	public String getEventType() {
		return EventType;
	}


	public void setEventType(String eventType) {
		EventType = eventType;
	}


	public String getLat() {
		return Lat;
	}


	public void setLat(String lat) {
		Lat = lat;
	}


	public String getLon() {
		return Lon;
	}


	public void setLon(String lon) {
		Lon = lon;
	}


	public String getTimeStamp() {
		return TimeStamp;
	}


	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}


	public String getDetails() {
		return Details;
	}


	public void setDetails(String details) {
		Details = details;
	}


	public String getRed() {
		return Red;
	}


	public void setRed(String red) {
		Red = red;
	}


	public String getGreen() {
		return Green;
	}


	public void setGreen(String green) {
		Green = green;
	}


	public String getBlue() {
		return Blue;
	}


	public void setBlue(String blue) {
		Blue = blue;
	}


	public List<Schedule> getSchedules() {
		return schedules;
	}


	public void setSchedules(List<Schedule> schedules) {
		// Unlike the other setters, a null argument is ignored and only logged, so any previously
		// set schedules are kept.
		if(schedules != null){
			this.schedules = schedules;
		}else{
			Log.d("EventApp", "Failed to set schedules: input == null!");
		}
	}


	public List<Poi> getPois() {
		return pois;
	}


	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}


	public List<PoiCategory> getPoiCategories() {
		return poiCategories;
	}


	public void setPoiCategories(List<PoiCategory> poiCategories) {
		this.poiCategories = poiCategories;
	}


	public List<Exhibitor> getExhibitors() {
		return exhibitors;
	}


	public void setExhibitors(List<Exhibitor> exhibitors) {
		this.exhibitors = exhibitors;
	}


	public List<ExhibitorCategory> getExhibitorCategories() {
		return exhibitorCategories;
	}


	public void setExhibitorCategories(List<ExhibitorCategory> exhibitorCategories) {
		this.exhibitorCategories = exhibitorCategories;
	}


	public List<ExhibitorBrand> getExhibitorBrands() {
		return exhibitorBrands;
	}


	public void setExhibitorBrands(List<ExhibitorBrand> exhibitorBrands) {
		this.exhibitorBrands = exhibitorBrands;
	}


	public byte[] getLogoImageData() {
		return LogoImageData;
	}


	public void setLogoImageData(byte[] logoImageData) {
		LogoImageData = logoImageData;
	}


	public byte[] getMapImageData() {
		return MapImageData;
	}


	public void setMapImageData(byte[] mapImageData) {
		MapImageData = mapImageData;
	}


	public Bitmap getLogoImage() {
		return logoImage;
	}


	public void setLogoImage(Bitmap logoImage) {
		this.logoImage = logoImage;
	}


	public void setAttendees(List<Attendee> attendees) {
		this.attendees = attendees;
	}
	
	public List<Attendee> getAttendees() {
		return this.attendees;
	}


	public void setSessionGroups(List<SessionGroup> sessionGroups) {
		this.sessionGroups = sessionGroups;
	}
	
	/*
	 * Returns a copy of sessionGroups without the empty sessiongroups
	 */
	public List<SessionGroup> getSessionGroups() {
		// The result keeps the original order, and its group objects are the same instances as in
		// the stored list. For example, groups with 0, 2 and 1 sessions yield a two-element list.
		// A null field is returned as null.
		if(this.sessionGroups != null){
			 List<SessionGroup> temp = new ArrayList<SessionGroup>();
			 for(SessionGroup sg : this.sessionGroups){
				 if(sg.getSessions().size() > 0) temp.add(sg);
			 }
			 return temp;
		}else{
			return this.sessionGroups;
		}	
	}
	
	/**
	 * Requires sessionGroups to be set. Groups and their sessions are scanned in order, and the
	 * first session whose id matches is returned.
	 */
	public Session getSessionById(int id){

		for(SessionGroup sg : sessionGroups){
			for(Session s : sg.getSessions()){
				if(s.getId() == id){
					return s;
				}
			}
		}
		// When nothing matches, callers get a new default Session instead of null.
		return new Session();
	}


	public void setNews(List<NewsItem> news) {
		this.news = news;
	}
	
	public List<NewsItem> getNews() {
		return this.news;
	}


	public void setDescription(String description) {
		this.Description = description;
	}
	
	public String getDescription() {
		return this.Description;
	}	
}
