/*
 * An activity with no behaviour of its own.
 */
package be.syvabex.tapcrowd.gallery2020;

import android.app.Activity;

public class SocialPicture extends Activity{
}
