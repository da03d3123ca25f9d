/*
 * Shows the signed-in user's identity card: name, affiliation and number, a QR code of the account
 * id, a profile photo and an admission date. onResume reloads the login row from xid_log2 into
 * static fields of Xidstory_main, picks the title image and certifying caption from studentgubun
 * and studentgubun2, then calls sublistshow to draw the QR and text and getimage to load the
 * photo. Photo URLs are cached in the parallel lists Xidstory_main.img_id and img_url, so a known
 * id skips the server lookup. getadmissiondays fetches the admission date, shows it and appends it
 * to the admissiondays table.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class studentcard extends Activity {

	TextView usertext;
	TextView so1text;
	TextView netext;	
	
	TextView sotext2;
	TextView sotext3;	
	
	static TextView maintext;
	TextView datetext;
	TextView tttext;
	static TextView gtext;
	kisa shinc;
	
	ImageView pv;
	ImageView pv1;
	ImageView pv2;	

    private static final ImageDownloader imageDownloader = new ImageDownloader();
    public static ImageLoader imageLoader;    
    static ImageView id_title;    
	static ImageView proimage1;
	static ImageView proimage2;	
	
	static Button backbutton;
	static String xidd="";
    static Toast t = null;
    
    static String wcfnum;
    
    /**
     * Reuses one static Toast, swapping only its text after the first call, so rapid messages
     * replace each other instead of queueing.
     */
    public void toastshow(String tmsg)
    {

    	if(t==null)
    	{
    		t = Toast.makeText(this, tmsg, Toast.LENGTH_SHORT);    		
    	}else
    	{
    		t.setText(tmsg);
    	}	
    	t.show();
    }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentcard2);

        usertext = (TextView)findViewById(R.id.nametext);
        so1text = (TextView)findViewById(R.id.sosoktext); //소속
        netext = (TextView)findViewById(R.id.snumtext);//학번        
        
        sotext2 = (TextView)findViewById(R.id.sosoktext1); //과 소속 , 교번
        sotext3 = (TextView)findViewById(R.id.snumtext1);//사번        
        
        maintext = (TextView)findViewById(R.id.maintext);//증명 문구        
        
        datetext = (TextView)findViewById(R.id.maintext2);//날자
               
        pv = (ImageView)findViewById(R.id.profileimage);//프로파일
        id_title = (ImageView)findViewById(R.id.comimage);//신분증 제목 이미지        
        pv1 = (ImageView)findViewById(R.id.qrimage);//학생증QR        
        
        imageLoader = new ImageLoader(getApplicationContext());
        
        // Tapping the photo clears imageLoader's cache and runs getimage again for the current
        // Xidstory_main.xidid.
        pv.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				imageLoader.clearCache();
				getimage(studentcard.this, pv, Xidstory_main.xidid);
			}        	
        });
        shinc = new kisa();
    }        

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets Xidstory_main.cardchk to 0 whenever this card screen is destroyed.
		Xidstory_main.cardchk = 0;
	}

	@Override
	public void onResume() {
		super.onResume();

		//xid_menu
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        String sql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";	    
		Cursor mCursor = db.rawQuery(sql,null);
		// Only the first row of xid_log2 is read; with an empty table the Xidstory_main login
		// fields keep their previous values.
		mCursor.moveToFirst();	//첫 시작이 0
		///////////////////////////////////////////
		if(mCursor.getCount()>0)
		{
			Xidstory_main.xidid = mCursor.getString(0);
			Xidstory_main.xidpass = mCursor.getString(1);
			Xidstory_main.xidname = mCursor.getString(2);
			Xidstory_main.did = mCursor.getString(3);
		}
		mCursor.close();

		Bitmap id_n = BitmapFactory.decodeResource(getResources(), R.drawable.id_title);
		Bitmap id_c = BitmapFactory.decodeResource(getResources(), R.drawable.id_title2);
		
		// A studentgubun of 1 shows the student caption with student-number and department labels,
		// 2 the faculty caption with employee-number and affiliation labels, and any other value
		// the staff caption while keeping the layout's labels.
		if(Xidstory_main.studentgubun==1)
		{
			id_title.setImageBitmap(id_n);
			maintext.setText("위 사람은 한별대학교 학생임을 증명합니다.");
			  
			sotext3.setText("학번");
			sotext2.setText("학과");
		}
		else if(Xidstory_main.studentgubun==2) 
		{		
			id_title.setImageBitmap(id_c);
			maintext.setText("위 사람은 한별대학교 교원임을 증명합니다.");
			
			sotext3.setText("사번");
			sotext2.setText("소속");
		}
		else {
			 //교직원
			id_title.setImageBitmap(id_c);
			maintext.setText("위 사람은 한별대학교 직원임을 증명합니다."); 
		}
		
		// Checked after the branch above, so a studentgubun2 of 1 overrides it with the staff
		// title image, caption and labels whatever studentgubun is.
		if(Xidstory_main.studentgubun2==1){
			id_title.setImageBitmap(id_c);
			maintext.setText("위 사람은 한별대학교 직원임을 증명합니다.");
			
			sotext3.setText("사번");
			sotext2.setText("소속");
		}
		db.close(); 
		
		// The date line is set only when year, month and day are all non-empty; otherwise datetext
		// keeps the text it already had.
		if(!Xidstory_main.ipyear.equals("")&&!Xidstory_main.ipmonth.equals("")&&!Xidstory_main.ipday.equals("")){
			datetext.setText(""+Xidstory_main.ipyear+"년 "+Xidstory_main.ipmonth+"월 "+Xidstory_main.ipday+"일");
		}
		
		// sublistshow runs before getimage, so the QR and text appear while the photo may still be
		// loading asynchronously.
		sublistshow();    
		Log.e("er",Xidstory_main.ipyear+":"+Xidstory_main.ipmonth+":"+Xidstory_main.ipday);
		
		getimage(studentcard.this, pv, Xidstory_main.xidid);
	}	
	/**
	 * Returns at once when get_internet reports no connection; otherwise posts with no parameters,
	 * reusing the shared cookie store and user agent with a 25-second timeout. Failures are
	 * ignored.
	 */
	public void getadmissiondays() {
		
		if(get_internet()){return;
		}else{
			
			String downhaksic;
			downhaksic = Xidstory_main.MainURL(getApplicationContext(),"") +"pcuadmissiondays";
			
			AsyncHttpClient client = new AsyncHttpClient();

	        client.setCookieStore( Xidstory_main.myCookieStoremain );
	        client.setTimeout(25000);
			client.setUserAgent(Xidstory_main.useragentstr);			
			client.post(downhaksic, null, new AsyncHttpResponseHandler() {
				
	    	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
	    	    	
	    	    	String re="";
					if(responseBody != null)
					{
						try {
							// The response body is turned into text by shinc.sdecrypt; a null body
							// or an encoding error leaves re empty.
							re = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}  	    	    	
					// An empty result shows the all_message1 toast and still reaches the parser,
					// where new JSONObject("") throws and the catch below logs it.
					if(re.equals("")){
						toastshow(getText(R.string.all_message1).toString());						
			    	}

					Log.e("re",re);
		    		try {

		    			JSONObject historyobj = new JSONObject(re);

		    			//입학
		    			JSONObject listlist_obj = historyobj.getJSONObject("xidedu");
		    			String xmsg = listlist_obj.getString("xmsg");
		    			
	    				if(xmsg.toString().equals("NoLogin"))
	    				{
	    					// The 10000 ms check throttles this branch: if
	    					// Xidstory_main.logouttime was set 3 seconds ago nothing happens;
	    					// after more than 10 seconds the timestamp is renewed and today's
	    					// date, formatted for the Korean locale, is shown.
	    					if(System.currentTimeMillis() -Xidstory_main.logouttime >10000)
	    					{
	    						Xidstory_main.logouttime = System.currentTimeMillis();
	    			    		long now = System.currentTimeMillis();
	    			    		Date date = new Date(now);
	    			    		SimpleDateFormat sdfnow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
	    			    		String time = sdfnow.format(date);
	    			    		Log.e("날짜",time);
	    			    		datetext.setText(time);	    				    						
	    					}		    			    		
	    				}
	    				
		    			if(xmsg.toString().equals("Ok"))
		    			{    		    				    			
	    					// On "Ok" the rollbooksang date is shown and stored; each successful
	    					// reply inserts a new admissiondays row, since the key autoincrements
	    					// and nothing checks for an existing sid.
	    					JSONObject tobj = historyobj.getJSONObject("rollbooksang");
	    					String ID = tobj.getString("ID");
	    					String year = tobj.getString("year");
	    					String month = tobj.getString("month");
	    					String day = tobj.getString("day");
	    					
	    					datetext.setText(year+"년 "+month+"월 "+day+"일");
	    					
	    			    	SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
	    			    	String setablesql = "create table if not exists admissiondays(sun INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,syear TEXT,smonth TEXT,sday TEXT);";
	    			    	db.execSQL(setablesql);
	    			    	String innertsqlmenuset = "insert into admissiondays(sid ,syear,smonth,sday) values(?,?,?,?);";	    			    	
	    					// Values are bound as arguments rather than concatenated, so quotes in
	    					// the server's strings cannot break the statement.
	    					db.execSQL(innertsqlmenuset, new Object[]{ID, year, month, day});
	    			    	db.close();    		    					
	    				}
		    		}catch(JSONException e){
		    			Log.e("shin",e.getMessage());
		    		}	    	    		    		
	    	   }
		    	@Override
		    	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		   		}					
			});			
		}
	}	
	/**
	 * Draws the QR code for Xidstory_main.xidid into pv1, then fills the name, department and id
	 * text views.
	 */
	public void sublistshow(){

	    QRCodeWriter qr = new QRCodeWriter();
		String qrurltext = Xidstory_main.xidid;
		try {
			// Re-reads the UTF-8 bytes as ISO-8859-1 so each byte becomes one char; since
			// QRCodeWriter encodes byte-mode text as ISO-8859-1 by default, the symbol carries the
			// original UTF-8 bytes. A three-byte UTF-8 character becomes three chars here.
			qrurltext = new String(qrurltext.getBytes("UTF-8"), "ISO-8859-1");
			BitMatrix m = qr.encode(qrurltext, BarcodeFormat.QR_CODE, 300, 300);
			// bitmatrix를 pixel값으로 변환
			int w = m.getWidth();
			int h = m.getHeight();
			int[] pixels = new int[w * h];
			// Fills pixels row by row at index y * w + x, black for set modules and white
			// otherwise.
			for (int y = 0; y < h; y++) {
				int offset = y * w;
				for (int x = 0; x < w; x++) {
					pixels[offset + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// pixel을 bitmap으로 변환
			Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			b.setPixels(pixels, 0, w, 0, 0, w, h);
			// Forces the bitmap to 300×300, since encode can return a matrix larger than requested
			// when the content needs more modules.
			Bitmap qrBitmap = Bitmap.createScaledBitmap(b, 300, 300, true);
			pv1.setImageBitmap(qrBitmap);

		} catch (UnsupportedEncodingException e) {
			Log.e("test",e.getMessage());
		} catch (WriterException e) {
			Log.e("test",e.getMessage());
		}		
		
    	String sname = Xidstory_main.xidname;
        String smajor=Xidstory_main.xiddeptnm;
        String scode = Xidstory_main.xidid;
       
        // With an English name present the line reads "name ( ename )"; name "A" with ename "B"
        // shows "A ( B )".
        if(Xidstory_main.xidename != null && !Xidstory_main.xidename.equals(""))
        {
        	usertext.setText(sname + " ( "+Xidstory_main.xidename+" ) "); 
        }
        else
        {        
        	usertext.setText(sname); 
        }        
        so1text.setText(smajor);
        netext.setText(scode);      
	}
	
	/**
	 * Looks up id in the cached img_id list; the loop keeps the last matching index, which picks
	 * the URL from img_url. A hit loads straight from that URL with Picasso; a miss asks the
	 * server and caches the answer. Any exception in this method is swallowed.
	 */
	public void getimage(final Context context, final ImageView pv, final String id)
	{
		try{
			int csum=-1;
			
			for(int jji=0;jji < Xidstory_main.img_id.size();jji++)
			{
				if(Xidstory_main.img_id.get(jji).equals(id))
				{
					csum = jji;
				}
			}
			
			if(csum!=-1)
			{
				Picasso.with(context).load(Xidstory_main.img_url.get(csum)).into(pv);
			}else{
				Log.e("img call",id);
				if(pv!=null)
				{
					// The request sends the JSON {"duser_id": id}, passed through shinc.sencrypt,
					// as the single "key" parameter of a GET to the imageurl resource followed by
					// the id.
					String imgurl = getResources().getString(R.string.imageurl) + id;				
					RequestParams params = new RequestParams();					
					JSONObject json = new JSONObject();
				    try { 
				    	json.put("duser_id",id);
				    } catch (JSONException e) {
				    	e.printStackTrace(); } 
				    String outstr="";
					try {
						outstr = shinc.sencrypt( json.toString());
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				    params.put("key", outstr);					
					
					
					AsyncHttpClient client = new AsyncHttpClient();
			        client.setCookieStore( Xidstory_main.myCookieStoremain );					
			        client.setTimeout(25000);
					client.get(imgurl, params, new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody ) {
							// called when response HTTP status is "200 OK"
								String re="";
								if(responseBody != null)
								{
									try {
										re = shinc.sdecrypt(new String(responseBody));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}  	    	    	
								// Stops on an empty result; otherwise expects xidps.messages,
								// whose first entry must be "OK" before resultObject is used.
								if(re.equals(""))return;
								try {
									  JSONObject historyobj = new JSONObject(re);			    			
					    			  JSONObject listlist_obj = historyobj.getJSONObject("xidps");
					    			  JSONArray historylist_array = listlist_obj.getJSONArray("messages");
					    			  String messages = historylist_array.get(0).toString();
					    			  
					    			  if(messages.equals("OK"))
					    			  {
					    				  String re_value = listlist_obj.getString("resultObject");
					    				  Log.e("jj", "imgurl="+re_value);
					    				  
					    				  // Appends id and its URL together so both lists keep the
					    				  // same index for the lookup loop above.
					    				  Xidstory_main.img_id.add(id);
					    				  Xidstory_main.img_url.add("https://files.campus.example/DownloadView?f0="+re_value);
					    				  
					    				  Picasso.with(context).load("https://files.campus.example/DownloadView?f0="+re_value).into(pv);
					    			  }					    			   
								}catch(JSONException e){
									Log.e("shin",e.getMessage());
								}
						}					
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						   }	    	
								
					    });
				}
			}		
		}catch(Exception e){
		
		}
	}
	
	 /**
	  * Returns true, after the chmsg_str4 toast, only when neither mobile nor Wi-Fi is connected,
	  * and false when one is connected or an exception occurs; getadmissiondays treats true as
	  * offline and skips its request.
	  */
	 public boolean get_internet()
		{
			try{
			    ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			    if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null)
			    {
			    	if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			    		return false;
			    	}else{
			    		toastshow(getText(R.string.chmsg_str4).toString()); 
			    		return true;
				    }	    	
			    }
			    else
			    {
			    	if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				    	return false;
			    	}else{
			    		toastshow(getText(R.string.chmsg_str4).toString());
			    		return true;
				    }
			    }
			}catch(Exception e){}
			return false;
		}	    
}
