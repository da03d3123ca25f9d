package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
		View.OnTouchListener, SensorEventListener, View.OnClickListener {
	SQLiteDatabase db;
	public static ArrayList<String> list;

	public static String useragentstr = "androidv2.65";

	public static String xidid = "";

	static String studentdate3 = "";
	public static PersistentCookieStore myCookieStoremain = null;
	kisa shinc;

	/**
	 * Fetches the attendance summary at most once per calendar day. It runs only when xidid is
	 * non-empty and a cookie store has been set. It rebuilds jido_student from the response and
	 * opens Absence_Status when any subject reaches level 2 or higher.
	 */
	public void getstudenttime2() {
		String urls = "";
		int onlyonecntonly = 0;
		if (!xidid.equals("") && myCookieStoremain != null) {
			long mNow = System.currentTimeMillis();
			Date mReDate = new Date(mNow);
			SimpleDateFormat mFormat;
			// The day key is yyyyMMdd in the device's default time zone, so the once-per-day limit
			// resets at local midnight.
			mFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			String today = mFormat.format(mReDate);
			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			db.execSQL("create table if not exists studenttimechk("
					+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_date TEXT," + "sugang_chk TEXT);");
			Cursor rchk = db.rawQuery("select * from studenttimechk"
					+ " where sugang_date='" + today + "'", null);
			rchk.moveToFirst();
			// The day's row is written before the request is sent, so a failed or empty response
			// still blocks another fetch until the date string changes.
			if (rchk.getCount() == 0) {
				String sql = "insert into studenttimechk(sugang_date)" + " values(" + "'"
						+ today + "');";

				db.execSQL(sql);
			} else {
				onlyonecntonly = rchk.getCount();
			}
			rchk.close();
			db.close();
			// only fetch once per day
			if (onlyonecntonly == 0) {
				urls = MainURL(getApplicationContext(), "") + "e_c_new/my_attend_kind_all";
				RequestParams params = new RequestParams();
				String result = "";
				// The request sends an empty JSON object through shinc.sencrypt as the "key"
				// parameter.
				JSONObject selectdealing = new JSONObject();
				try {
					// If encoding fails, result stays "" and an empty key is still posted.
					result = shinc.sencrypt(selectdealing.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("key", result);
				AsyncHttpClient client = new AsyncHttpClient();
				// Reusing the shared cookie store sends the existing session with this request.
				client.setCookieStore(myCookieStoremain);// 쿠키 쓴다
				// Timeout is in milliseconds, so 25000 is 25 seconds.
				client.setTimeout(25000);
				client.setUserAgent(useragentstr);
				client.post(urls, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2,
												  Throwable arg3) {
								Log.e("main", "main3");
								toastshow(getText(R.string.all_message1).toString());
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String result2 = "";
								if (arg2 != null) {
									try {

										result2 = shinc.sdecrypt(new String(arg2));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								// An empty result makes new JSONObject throw, and the empty catch
								// below swallows it, so after this toast nothing else happens.
								if (result2.equals("")) {

									Log.e("main", "main4");
									toastshow(getText(R.string.all_message1).toString());
								}
								try {
									JSONObject jo;
									jo = new JSONObject(result2);
									JSONObject job;

									job = jo.getJSONObject("xidedu");
									String xmsgs = job.getString("xmsg").toString();
									// Any xmsg other than "Ok" leaves jido_student untouched and
									// shows nothing.
									if (xmsgs.equals("Ok")) {
										JSONArray selectjo;

										selectjo = jo.getJSONArray("rollbook");
										int jsonsize = 0;
										jsonsize = selectjo.length();
										int i = 0;
										ArrayList<String> il = new ArrayList<String>();
										ArrayList<String> cl = new ArrayList<String>();
										ArrayList<String> gl = new ArrayList<String>();
										ArrayList<String> gl2 = new ArrayList<String>();
										ArrayList<String> ml = new ArrayList<String>();
										db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
										// The table is rebuilt on every fetch, so merging by
										// sugang_dcode only combines rows within this one
										// response.
										db.execSQL("drop table if exists jido_student");
										db.execSQL("create table if not exists jido_student("
												+ "sun INTEGER PRIMARY KEY AUTOINCREMENT," + "sugang_dcode TEXT,"
												+ "sugang_code TEXT," + "sugang_name TEXT," + "sugang_professor_name TEXT,"
												+ "totsu TEXT," + "chsu TEXT," + "ggsu TEXT," + "ghsu TEXT,"
												+ "misu TEXT," + "gubun TEXT);");
										// All inserts and updates for one response are committed
										// together at setTransactionSuccessful.
										db.beginTransaction();
										int totalabsencecount = 0;
										// Each array entry is one subject row; missing keys are
										// treated as empty strings rather than failing the whole
										// response.
										for (i = 0; i < jsonsize; i++) {// 과목별접근
											String sugangcode = "";
											if (selectjo.getJSONObject(i).has("sugang_code")) {
												sugangcode = selectjo.getJSONObject(i).getString("sugang_code");
											}
											// The code is grouped by its first four dash-separated
											// parts, so "00-11-22-33-44" becomes "00-11-22-33". A
											// code with four or fewer parts is kept whole. A
											// missing code ("") stays "".
											String dcodexxx[] = sugangcode.split("-");// 00-11-22-33-44
											String moesucode = "";
											if (dcodexxx.length > 0) {
												// join the first four parts of the code
												moesucode = dcodexxx[0];
												for (int ix = 1; ix < 4 && ix < dcodexxx.length; ix++) {
													moesucode += ("-" + dcodexxx[ix]);
												}
											} else {
												// split drops trailing empty strings, so an input
												// made only of dashes yields an empty array and the
												// raw code is used.
												moesucode = sugangcode;
											}

											int xc = 0;
											for (xc = 0; xc < il.size(); xc++) {
												if (moesucode.equals(il.get(xc))) {

												}
											}
											// This looks up the name by the full code, not the
											// four-part one. When no match exists, both name
											// fields are stored as empty strings.
											Cursor rcx = db.rawQuery(
													"select sname,spname from roll_book_subject where  "
															+ "scode=?", new String[] { sugangcode });
											rcx.moveToFirst();

											String sugname = "";
											String sugproname = "";
											if (rcx.getCount() > 0) {
												sugname = rcx.getString(0);
												sugproname = rcx.getString(1);
											}

											rcx.close();
											int totsu = 0;// 전체 수업 개수
											int chsu = 0;
											int ggsu = 0;
											int ghsu = 0;
											int misu = 0;// 미입력 수
											// Each subject carries up to 16 numbered slots,
											// sugang_order_1 through sugang_order_16, each with a
											// matching _kind key.
											for (int dd = 0; dd < 16; dd++) {
												long time = System.currentTimeMillis();
												Date mebetween = new Date(time);
												SimpleDateFormat mbetf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
												studentdate3 = mbetf.format(mebetween);
												String basead = "sugang_order_";
												basead += (Integer.toString(dd + 1));
												String akinds = "";
												if (selectjo.getJSONObject(i).has(basead + "_kind")) {
													akinds = selectjo.getJSONObject(i).getString(basead + "_kind");
												}

												String attfts = "";
												if (selectjo.getJSONObject(i).has(basead)) {
													attfts = selectjo.getJSONObject(i).getString(basead);
												}

												// A slot counts toward totsu only when its value is
												// present and not "0". Kinds outside the listed sets
												// still add to totsu but to none of the other
												// counters.
												if (attfts != null && !attfts.equals("0") && !(attfts.equals(""))) {
													totsu++;
													if (akinds.equals("2") || akinds.equals("12") || akinds.equals("22")
															|| akinds.equals("92")) {
														chsu++;
													}
													if (akinds.equals("3") || akinds.equals("13") || akinds.equals("23")
															|| akinds.equals("4") || akinds.equals("14")
															|| akinds.equals("24")) {
														ggsu++;
													}
													if (akinds.equals("0") || akinds.equals("1") || akinds.equals("11")
															|| akinds.equals("21")) {
														ghsu++;
													}
													if (akinds.equals("NONE")) {
														misu++;
													}
												}
											}
											// level from ghsu relative to the total count; 2 or more opens Absence_Status
											int gubun = 0;

											Cursor rcd = db.rawQuery(
													"select totsu,chsu,ggsu,ghsu,misu from jido_student where  "
															+ "sugang_dcode=?", new String[] { moesucode });
											rcd.moveToFirst();
											if (rcd.getCount() > 0) {// 동일한 과목이 이미 존재할때
												// Counts from rows that share the same four-part
												// code are summed before the level is chosen, so the
												// level reflects the merged totals. Only exact
												// totals of 15, 30, 45 up to 150 map to a level; any
												// other total leaves gubun at 0. For example, a
												// combined total of 45 with 7 counted in ghsu gives
												// level 2.
												if ((rcd.getInt(0) + totsu) == 15) {
													if ((rcd.getInt(3) + ghsu) == 1) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) == 2) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) == 3) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 4) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 30) {
													if ((rcd.getInt(3) + ghsu) >= 2
															&& (rcd.getInt(3) + ghsu) < 4) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 4
															&& (rcd.getInt(3) + ghsu) < 6) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 6
															&& (rcd.getInt(3) + ghsu) < 8) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 8) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 45) {
													if ((rcd.getInt(3) + ghsu) >= 3
															&& (rcd.getInt(3) + ghsu) < 6) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 6
															&& (rcd.getInt(3) + ghsu) < 9) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 9
															&& (rcd.getInt(3) + ghsu) < 12) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 12) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 60) {
													if ((rcd.getInt(3) + ghsu) >= 4
															&& (rcd.getInt(3) + ghsu) < 8) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 8
															&& (rcd.getInt(3) + ghsu) < 12) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 12
															&& (rcd.getInt(3) + ghsu) < 15) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 15) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 75) {
													if ((rcd.getInt(3) + ghsu) >= 5
															&& (rcd.getInt(3) + ghsu) < 10) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 10
															&& (rcd.getInt(3) + ghsu) < 15) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 15
															&& (rcd.getInt(3) + ghsu) < 19) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 19) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 90) {
													if ((rcd.getInt(3) + ghsu) >= 6
															&& (rcd.getInt(3) + ghsu) < 12) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 12
															&& (rcd.getInt(3) + ghsu) < 18) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 18
															&& (rcd.getInt(3) + ghsu) < 23) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 23) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 105) {
													if ((rcd.getInt(3) + ghsu) >= 7
															&& (rcd.getInt(3) + ghsu) < 14) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 14
															&& (rcd.getInt(3) + ghsu) < 21) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 21
															&& (rcd.getInt(3) + ghsu) < 27) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 27) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 120) {
													if ((rcd.getInt(3) + ghsu) >= 8
															&& (rcd.getInt(3) + ghsu) < 16) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 16
															&& (rcd.getInt(3) + ghsu) < 24) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 24
															&& (rcd.getInt(3) + ghsu) < 30) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 30) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 135) {
													if ((rcd.getInt(3) + ghsu) >= 9
															&& (rcd.getInt(3) + ghsu) < 18) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 18
															&& (rcd.getInt(3) + ghsu) < 27) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 27
															&& (rcd.getInt(3) + ghsu) < 34) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 34) {
														gubun = 4;
													}
												} else if ((rcd.getInt(0) + totsu) == 150) {
													if ((rcd.getInt(3) + ghsu) >= 10
															&& (rcd.getInt(3) + ghsu) < 20) {
														gubun = 1;
													}
													if ((rcd.getInt(3) + ghsu) >= 20
															&& (rcd.getInt(3) + ghsu) < 30) {
														gubun = 2;
													}
													if ((rcd.getInt(3) + ghsu) >= 30
															&& (rcd.getInt(3) + ghsu) < 38) {
														gubun = 3;
													}
													if ((rcd.getInt(3) + ghsu) >= 38) {
														gubun = 4;
													}
												}
												// This counts rows, not distinct subjects, so one
												// merged code can add more than once. Only whether
												// the total is above zero is used.
												if (gubun >= 2) {

													totalabsencecount += 1;

												}
												String sql = "update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=?"
														+ " where sugang_dcode=?";

												// The name and professor from the first row with
												// this code are kept; only the counters and level
												// change.
												db.execSQL(sql, new Object[] {
														Integer.toString(rcd.getInt(0) + totsu),
														Integer.toString(rcd.getInt(1) + chsu),
														Integer.toString(rcd.getInt(2) + ggsu),
														Integer.toString(rcd.getInt(3) + ghsu),
														Integer.toString(rcd.getInt(4) + misu),
														Integer.toString(gubun), moesucode });

											} else {// 동일한 과목이 없을때
												// These are the same thresholds as the merge branch,
												// applied to this row's counts alone. For a total of
												// 30: 2 to 3 gives level 1, 4 to 5 gives 2, 6 to 7
												// gives 3, and 8 or more gives 4. A total of 15 uses
												// exact values 1, 2 and 3 instead of ranges.
												if (totsu == 15) {
													if (ghsu == 1) {
														gubun = 1;
													}
													if (ghsu == 2) {
														gubun = 2;
													}
													if (ghsu == 3) {
														gubun = 3;
													}
													if (ghsu >= 4) {
														gubun = 4;
													}
												} else if (totsu == 30) {
													if (ghsu >= 2 && ghsu < 4) {
														gubun = 1;
													}
													if (ghsu >= 4 && ghsu < 6) {
														gubun = 2;
													}
													if (ghsu >= 6 && ghsu < 8) {
														gubun = 3;
													}
													if (ghsu >= 8) {
														gubun = 4;
													}
												} else if (totsu == 45) {
													if (ghsu >= 3 && ghsu < 6) {
														gubun = 1;
													}
													if (ghsu >= 6 && ghsu < 9) {
														gubun = 2;
													}
													if (ghsu >= 9 && ghsu < 12) {
														gubun = 3;
													}
													if (ghsu >= 12) {
														gubun = 4;
													}
												} else if (totsu == 60) {
													if (ghsu >= 4 && ghsu < 8) {
														gubun = 1;
													}
													if (ghsu >= 8 && ghsu < 12) {
														gubun = 2;
													}
													if (ghsu >= 12 && ghsu < 15) {
														gubun = 3;
													}
													if (ghsu >= 15) {
														gubun = 4;
													}
												} else if (totsu == 75) {
													if (ghsu >= 5 && ghsu < 10) {
														gubun = 1;
													}
													if (ghsu >= 10 && ghsu < 15) {
														gubun = 2;
													}
													if (ghsu >= 15 && ghsu < 19) {
														gubun = 3;
													}
													if (ghsu >= 19) {
														gubun = 4;
													}
												} else if (totsu == 90) {
													if (ghsu >= 6 && ghsu < 12) {
														gubun = 1;
													}
													if (ghsu >= 12 && ghsu < 18) {
														gubun = 2;
													}
													if (ghsu >= 18 && ghsu < 23) {
														gubun = 3;
													}
													if (ghsu >= 23) {
														gubun = 4;
													}
												} else if (totsu == 105) {
													if (ghsu >= 7 && ghsu < 14) {
														gubun = 1;
													}
													if (ghsu >= 14 && ghsu < 21) {
														gubun = 2;
													}
													if (ghsu >= 21 && ghsu < 27) {
														gubun = 3;
													}
													if (ghsu >= 27) {
														gubun = 4;
													}
												} else if (totsu == 120) {
													if (ghsu >= 8 && ghsu < 16) {
														gubun = 1;
													}
													if (ghsu >= 16 && ghsu < 24) {
														gubun = 2;
													}
													if (ghsu >= 24 && ghsu < 30) {
														gubun = 3;
													}
													if (ghsu >= 30) {
														gubun = 4;
													}
												} else if (totsu == 135) {
													if (ghsu >= 9 && ghsu < 18) {
														gubun = 1;
													}
													if (ghsu >= 18 && ghsu < 27) {
														gubun = 2;
													}
													if (ghsu >= 27 && ghsu < 34) {
														gubun = 3;
													}
													if (ghsu >= 34) {
														gubun = 4;
													}
												} else if (totsu == 150) {
													if (ghsu >= 10 && ghsu < 20) {
														gubun = 1;
													}
													if (ghsu >= 20 && ghsu < 30) {
														gubun = 2;
													}
													if (ghsu >= 30 && ghsu < 38) {
														gubun = 3;
													}
													if (ghsu >= 38) {
														gubun = 4;
													}
												}
												if (gubun >= 2) {
													totalabsencecount += 1;
												}
												String sql = "insert into jido_student("
														+ "sugang_dcode,sugang_code,sugang_name,sugang_professor_name,"
														+ "totsu,chsu,ggsu,ghsu,misu,gubun" + ") values("
														+ "?,?,?,?,?,?,?,?,?,?);";

												db.execSQL(sql, new Object[] {
														moesucode, sugangcode, sugname, sugproname,
														Integer.toString(totsu), Integer.toString(chsu),
														Integer.toString(ggsu), Integer.toString(ghsu),
														Integer.toString(misu), Integer.toString(gubun) });

											}

											rcd.close();
										}
										db.setTransactionSuccessful();
										db.endTransaction();
										db.close();
										// The Absence_Status screen opens only after the
										// transaction is committed and the database is closed.
										if (totalabsencecount > 0) {
											Intent intent2 = new Intent(getApplicationContext(),
													Absence_Status.class);
											startActivity(intent2);
										}
									}

								} catch (JSONException e) {
								}

							}
						});
			}

		}
	}
}
