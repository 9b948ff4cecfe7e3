/*
 * Serializable value carried in intent bundles from scheduling, through the alarm receiver, to the
 * launcher activity. The constructor sets id, date, title, body and small icon; the other fields
 * are assigned directly on the public fields.
 */
package com.pelvotix.notifications;

import android.util.Log;

import java.io.Serializable;

public class Notification implements Serializable {
	private static final long serialVersionUID = -7938330286220702041L;

    public int id;
    public long fireDate;
    public String title;
    public String body;
    public int number;
    public String sound;
    public String tickerText;
    public String smallIcon;
    public String bigIcon;
	public String userInfo;
	public String vibratePattern;

    /**
     * Title and body arrive as UTF-8 bytes. If decoding throws, the error is only logged and every
     * field, including id and fireDate, keeps its default value.
     */
    public Notification(int id, long fireDate, byte[] aTitle, byte[] aBody, String smallIcon) {
    	try {
			String sTitle = new String(aTitle, "UTF-8");
			String sBody = new String(aBody, "UTF-8");

			this.id = id;
			this.fireDate = fireDate;
			this.title = sTitle;
			this.body = sBody;
			this.smallIcon = smallIcon;
    	}
    	catch (Exception e) {
    		Log.d("WNOTIF", "Notification content encoding error!");
		}
	}
}
