/*
 * Shows the user's weekly lecture timetable as a list. onResume first copies the saved login row
 * from the local xid_menu database into Xidstory_main's static fields. listshowtimetable then
 * checks connectivity and POSTs to the server's timetable URL using the shared cookie store. It
 * passes the reply through kisa.sdecrypt and parses it as JSON. An "Ok" reply becomes Feed rows
 * ordered by weekday, which FeedAdapter renders. A "NoLogin" reply opens loginActivity at most
 * once per 10 seconds.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class timetable extends Activity implements View.OnTouchListener {

	/**
	 * These fields are static, so every instance of this screen shares them; each successful
	 * response replaces m_orders and m_adapter.
	 */
	static ListView mylistview;
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static ImageButton backbutton;
	static Toast toast;
	/**
	 * In the shown code this is only used to pass each response body through sdecrypt before JSON
	 * parsing.
	 */
	kisa shinc;

	/**
	 * Reuses one static Toast, so a new message replaces the text of the one already on screen
	 * instead of queueing another.
	 */
	public void toastshow(String msg) {
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetableview);
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		mylistview = (ListView) findViewById(R.id.mlist);
		shinc = new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		SQLiteDatabase db;
		// Runs on every resume, so the request below always uses the latest stored login values.
		// Only the first row of xid_log2 is read; with no rows the Xidstory_main values stay as
		// they were.
		db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor c2 = db.rawQuery(
				"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
				null);
		c2.moveToFirst();
		if (c2.getCount() > 0) {
			Xidstory_main.xidid = c2.getString(0);
			Xidstory_main.xidpass = c2.getString(1);
			Xidstory_main.xidname = c2.getString(2);
			Xidstory_main.did = c2.getString(3);
			// If the sixth column is not a number, studentgubun keeps its previous value and the
			// screen still loads.
			try {
				Xidstory_main.studentgubun = Integer
						.parseInt(c2.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c2.close();
		db.close();
		listshowtimetable();
	}

	public void listshowtimetable() {
		// get_internet returns true when there is no connection and has already shown a message,
		// so no request is made.
		if (get_internet()) {
			return;
		}
		String urlStr = "";
		urlStr = Xidstory_main.MainURL(getApplicationContext(), urlStr);
		urlStr = urlStr + "timetable";

		AsyncHttpClient client = new AsyncHttpClient();

		// Sharing the main cookie store makes this request carry the same cookies as the app's
		// other requests.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.setUserAgent(Xidstory_main.useragentstr);

		client.post(urlStr, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String resp = "";
				if (response != null) {
					try {
						resp = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty body shows a message, but parsing still runs; new JSONObject("") throws
				// and is only logged in the catch below.
				if (resp.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("timetable", resp);

				try {
					JSONObject jo = new JSONObject(resp);
					String xm = jo.getJSONObject("xidedu").getString("xmsg");
					if (xm.toString().equals("NoLogin")) {
						// Throttles the login screen. A NoLogin reply arriving within 10000 ms of
						// the recorded logouttime (e.g. 4000 ms later) opens nothing.
						if (System.currentTimeMillis()
								- Xidstory_main.logouttime > 10000) {
							Xidstory_main.logouttime = System
									.currentTimeMillis();
							Intent intent = new Intent(
									getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}
					if (xm.toString().equals("Ok")) {
						m_orders = new ArrayList<Feed>(1);
						Feed feed;
						if (m_orders != null) {
							m_orders.clear();
						}
						JSONArray jArray = jo.getJSONArray("rollbook");
						int jal = jArray.length();
						String sday = "";
						String sua = "";
						// Walks weekdays 1 to 7 in order and, for each, rescans the whole rollbook
						// array for entries whose sugang_week equals that number as a string. Rows
						// therefore come out grouped by day, keeping server order within a day.
						// Entries with any other sugang_week are not shown.
						for (int i = 1; i < 8; i++) {
							sday = "";

							if (i == 1) {
								sday = getText(R.string.timetable_string1)
										.toString();
							}
							if (i == 2) {
								sday = getText(R.string.timetable_string2)
										.toString();
							}
							if (i == 3) {
								sday = getText(R.string.timetable_string3)
										.toString();
							}
							if (i == 4) {
								sday = getText(R.string.timetable_string4)
										.toString();
							}
							if (i == 5) {
								sday = getText(R.string.timetable_string5)
										.toString();
							}
							if (i == 6) {
								sday = getText(R.string.timetable_string6)
										.toString();
							}
							if (i == 7) {
								sday = getText(R.string.timetable_string7)
										.toString();
							}
							// chdt starts empty for each day, so a day's first match differs from
							// it. For example, Monday with two lectures and Tuesday with one
							// yields Mon/"1", Mon/"2", Tue/"1".
							String chdt = "";
							sua = "";
							for (int j = 0; j < jal; j++) {
								if (jArray.getJSONObject(j)
										.getString("sugang_week")
										.equals(Integer.toString(i))) {

									// "1" marks the first lecture of a day, "2" the following ones
									if (sday.equals(chdt)) {
										sua = "2";
									} else {
										chdt = sday;
										sua = "1";
									}

									// getString throws JSONException if any of these keys is
									// missing. That exits the loop, so the list is not set on the
									// adapter for this response.
									feed = new Feed(jArray.getJSONObject(j)
											.getString("sugang_name"), jArray
											.getJSONObject(j).getString(
													"sugang_starttime"),
											jArray.getJSONObject(j).getString(
													"sugang_endtime"), jArray
													.getJSONObject(j).getString(
															"class_room"),
											jArray.getJSONObject(j).getString(
													"professor_name"), sday,
											sua);
									m_orders.add(feed);
								}
							}
						}
						// A new adapter is built on every response and set on the list, so no rows
						// from the previous response remain visible.
						m_adapter = new FeedAdapter(getApplicationContext(),
								R.layout.sub2item, m_orders);
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any HTTP failure, including the 25 s timeout set above, closes the screen after
				// the message.
				toastshow(getText(R.string.all_message2).toString());
				finish();
			}

		});

	}

	/**
	 * Renders each Feed into timetableitem2. Its chk value decides whether the row shows the day
	 * label and which background it gets.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			Feed order = items.get(position);
			// Recycled views keep earlier text, so the branches below set every field they show,
			// including clearing the day label on rows that are not a day's first.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.timetableitem2, null);
			}
			LinearLayout subline = (LinearLayout) v.findViewById(R.id.subline);
			if (order != null) {
				if (order.getchk().equals("0")) {
					TextView cbtext1 = (TextView) v.findViewById(R.id.wd);
					if (cbtext1 != null) {
						cbtext1.setText(order.getweek());
					}
				} else {
					TextView cbtext2 = (TextView) v.findViewById(R.id.timetext);
					TextView cbtext3 = (TextView) v.findViewById(R.id.roomtext);
					TextView cbtext4 = (TextView) v.findViewById(R.id.subtext);
					TextView cbtext5 = (TextView) v.findViewById(R.id.protext);
					TextView cbtext6 = (TextView) v.findViewById(R.id.wd);
					if (cbtext6 != null) {
						if (order.getchk().equals("1")) {
							cbtext6.setText(order.getweek());
							// Days 1, 3 and 5 get the bg1 backgrounds and the other days bg2, so
							// adjacent days alternate in shade.
							if (order.getweek()
									.equals(getText(
											R.string.timetable_string1)
											.toString())
									|| order.getweek()
											.equals(getText(
													R.string.timetable_string3)
													.toString())
									|| order.getweek()
											.equals(getText(
													R.string.timetable_string5)
													.toString())) {
								subline.setBackgroundResource(R.drawable.ttb_month_bg1);
							} else {
								subline.setBackgroundResource(R.drawable.ttb_month_bg2);
							}
						} else {
							// Later rows of a day leave the label blank and use the _0 variant of
							// that day's background.
							cbtext6.setText("");
							if (order.getweek()
									.equals(getText(
											R.string.timetable_string1)
											.toString())
									|| order.getweek()
											.equals(getText(
													R.string.timetable_string3)
													.toString())
									|| order.getweek()
											.equals(getText(
													R.string.timetable_string5)
													.toString())) {
								subline.setBackgroundResource(R.drawable.ttb_month_bg1_0);
							} else {
								subline.setBackgroundResource(R.drawable.ttb_month_bg2_0);
							}
						}
					}

					if (cbtext2 != null) {
						// Start and end are formatted by timechange, e.g. "0900" and "1030" become
						// "AM 09:00 - AM 10:30".
						cbtext2.setText(timechange(order.gettstime()) + " - "
								+ timechange(order.gettetime()));
					}

					if (cbtext3 != null) {
						cbtext3.setText(order.gettroom());
					}
					if (cbtext4 != null) {
						cbtext4.setText(order.gettname());
					}
					if (cbtext5 != null) {
						cbtext5.setText(order.gettpname());
					}
				}
			}
			return v;
		}
	}

	/**
	 * Holds one timetable row: lecture name, start and end times as sent by the server, room,
	 * professor, the day label text, and chk ("1" for a day's first row, "2" for later ones).
	 */
	class Feed {

		private String tname;
		private String tstime;
		private String tetime;
		private String troom;
		private String tpname;
		private String tweek;
		private String tchk;

		public Feed(String tn, String ts, String te, String tro, String tp,
				String tw, String tc) {
			this.tname = tn;
			this.tstime = ts;
			this.tetime = te;
			this.troom = tro;
			this.tpname = tp;
			this.tweek = tw;
			this.tchk = tc;
		}

		public String gettname() {
			return tname;
		}

		public String gettstime() {
			return tstime;
		}

		public String gettetime() {
			return tetime;
		}

		public String gettroom() {
			return troom;
		}

		public String gettpname() {
			return tpname;
		}

		public String getweek() {
			return tweek;
		}

		public String getchk() {
			return tchk;
		}

		public void settname(String tn) {
			this.tname = tn;
		}

		public void settstime(String ts) {
			this.tstime = ts;
		}

		public void settetime(String te) {
			this.tetime = te;
		}

		public void settroom(String tro) {
			this.troom = tro;
		}

		public void settpname(String tp) {
			this.tpname = tp;
		}

		public void setweek(String tw) {
			this.tweek = tw;
		}

		public void setchk(String tc) {
			this.tchk = tc;
		}
	}

	// Converts "HHmm" into "AM hh:mm" / "PM hh:mm"
	public String timechange(String tins) {
		// tins needs at least four characters with the first two being digits, otherwise substring
		// or parseInt throws. Minutes are copied unchanged: "0930" gives "AM 09:30", "1200" gives
		// "PM 12:00", and "0030" gives "AM 00:30".
		String tins1 = tins.substring(0, 2);
		String tins2 = tins.substring(2, 4);
		String tins3 = "";
		if (Integer.parseInt(tins1) < 12) {
			tins3 = "AM " + tins1 + ":" + tins2;
		} else if (Integer.parseInt(tins1) == 12) {
			tins3 = "PM " + "12" + ":" + tins2;
		} else {
			int inic = Integer.parseInt(tins1) - 12;
			// Keeps the hour two digits wide: "1330" gives 13-12=1, padded to "PM 01:30", while
			// "2200" gives 10 and "PM 10:00".
			if (inic < 10) {
				tins3 = "PM 0" + Integer.toString(inic) + ":" + tins2;
			} else {
				tins3 = "PM " + Integer.toString(inic) + ":" + tins2;
			}
		}
		return tins3;
	}

	// Returns true (and shows a message) when neither mobile nor wifi is connected
	public boolean get_internet() {
		// Any exception while querying connectivity, such as a missing Wi-Fi NetworkInfo, returns
		// false, so the request is still attempted.
		try {
			ConnectivityManager cmg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// When mobile info is absent, Wi-Fi alone decides.
			if ((cmg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null)
					|| (cmg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null)) {
				if (cmg.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			} else {
				// When mobile info is present, either network being connected is enough to return
				// false.
				if (cmg.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED
						&& cmg.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returning false means this listener never consumes a touch event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
