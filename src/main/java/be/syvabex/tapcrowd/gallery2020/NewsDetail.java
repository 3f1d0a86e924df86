/*
 * Shows one news item of the selected event, found by the "row" index that News puts in the intent
 * extras. The title is shown as is, and the body is passed through Converter.unicodeToString
 * first.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import be.syvabex.tapcrowd.gallery2020.data.NewsItem;
import be.syvabex.tapcrowd.gallery2020.gui.TitleLayout;
import be.syvabex.tapcrowd.gallery2020.singletons.EventMgr;
import be.syvabex.tapcrowd.gallery2020.utils.Converter;

public class NewsDetail extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {        
    	super.onCreate(savedInstanceState);        
        setContentView(R.layout.detail_layout_1);
        
        TitleLayout titlelayout = (TitleLayout) findViewById(R.id.titlelayout_start);
        titlelayout.setTitle(getString(R.string.title_newsdetail));
        
        //Get the intents extras
        int iRow = this.getIntent().getExtras().getInt("row");
        
        // The row indexes the same news list that News searched with indexOf, so both screens must
        // see the same selected event.
        NewsItem cn = EventMgr.getInstance().selectedEvent.getNews().get(iRow);
        
        // The check covers only a null entry stored in the list.
        if(cn != null){
	        ((TextView)findViewById(R.id.title)).setText(cn.getTitle());
	    	((TextView)findViewById(R.id.content)).setText(Converter.unicodeToString(cn.getText()));
        }
	   }
}
