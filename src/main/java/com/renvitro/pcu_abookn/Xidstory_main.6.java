package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import java.util.Calendar;

/**
 * Activity whose static fields xidid, hyear, studentgubun, studentgubun2 and totclass decide which
 * rows menureload writes and how maindatechk shifts years.
 */
public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        View.OnTouchListener, SensorEventListener, View.OnClickListener {
	public static String xidid="";
    
	SQLiteDatabase db;
	
	public static String hyear="";
	
	static String[] sclasslist;
	
	/// 학생구분
	public static int studentgubun= 0;
	public static int studentgubun2= -1;
	
	public static int totclass= 0;

	public void menureload(){
    	// Rebuilds the menu table from scratch on every call: the old table is dropped and every
    	// row below is inserted again.
    	db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		  // All drops and inserts share one transaction, which is committed only when
		  // setTransactionSuccessful runs at the end.
		  db.beginTransaction();
          	db.execSQL("drop table if exists xid_menu");
            // sun grows with each insert, so the order of the execSQL calls below is the order of
            // the menu rows.
            db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    	"sun_num TEXT,"+	"g_num TEXT,"+	"g_name TEXT,"+	"bgl_num TEXT,"+
                    	"gl_name TEXT,"+	"pushlist TEXT,"+ "admin_id TEXT,"+ "admin_name TEXT,"+ "gl_num TEXT)");
           
		  	// Created if missing, so the rollbook query below works on a database that has never
		  	// stored subjects.
		  	db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,"
                  +"spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,"
                  +"senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sdcodesub TEXT);");
           
            // Cursor c is opened once and read in several branches. Each reader calls moveToFirst
            // before its loop.
            Cursor c = db.rawQuery("select scode,sname,sstarttime,sendtime,sclass,sweek from roll_book_subject  where sgubun='rollbook' " +
            		"order by sweek,sstarttime", null);
            
            Calendar cal = Calendar.getInstance();
            int day  = cal.get(Calendar.DAY_OF_WEEK);
            
            // studentgubun selects the menu layout: 0, 2 and any other value each get their own
            // groups.
            if(studentgubun==0){

            	// Names are placed between double quotes in the statement, so a name holding a
            	// double quote would end the literal early.
            	String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name," +
   						"pushlist,gl_num) values(\"0\",\"0\",\""+getText(R.string.main_menu11)+"\",\"-2\",\""+getText(R.string.main_menu11)+"\",\"0\",\"-2\");";
     		 	db.execSQL(str);
     		 	

     		String str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name," +"pushlist,gl_num) values(\"0\",\"1\",\""+getText(R.string.main_menu11)+
     				"\",\"110\",\""+getText(R.string.main_menu11)+"\",\"0\",\"110\");";
     		db.execSQL(str2);
            }else if(studentgubun==2){
            String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\""+
            					getText(R.string.main_menu11)+"\",\"-2\",\""+getText(R.string.main_menu11)+"\",\"0\",\"-2\");";
            	db.execSQL(str);
            	String str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name," +"pushlist,gl_num) values(\"0\",\"1\",\""+getText(R.string.main_menu11)+
            			"\",\"110\",\""+getText(R.string.main_menu11)+"\",\"0\",\"110\");";
            	db.execSQL(str2);

            	// Writes groups 1 to 3 in turn. Only the first pass, and only when totclass is 1,
            	// lists subjects grouped by sdcode.
            	for(int i=0;i<3;i++){
            		if(i==0){
            			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
                            					getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");";
                            	db.execSQL(str);
                            	str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
                            					getText(R.string.main_menu1)+"\",\"2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"2\");";
                            	db.execSQL(str2);
            					
            				}
	            			if(i==1){
	            				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\""+
            					getText(R.string.main_menu2)+"\",\"-3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"-3\");";
            					db.execSQL(str);
            					str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\""+
            					getText(R.string.main_menu2)+"\",\"3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"3\");";
            					db.execSQL(str2);
	            				
	            			}
	            			if(i==2){
	            				
	            				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            					getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");";
            					db.execSQL(str);
            					str2 = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            					getText(R.string.main_menu3)+"\",\"4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"4\");";
            					db.execSQL(str2);
	            				
	            			}
	            			
	            			String k=null;
	            			if(totclass==1 && i==0){

	            				
	            				// Groups rollbook subjects by sdcode. Each group is then read
	            				// again in full through c3.
	            				Cursor c2 = db.rawQuery("select sdcode,count(*) from roll_book_subject where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
				             	c2.moveToFirst();
				             	for(int j=0;j<c2.getCount();j++)
				             	{	
				             		Cursor c3 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject" +
				             				" where sgubun='rollbook' and sdcode='"+c2.getString(0)+"' " +
				             				"order by sweek,sstarttime", null);
					             	c3.moveToFirst();
				             		
					             	String subcode=null;
				             		// A group with one subject keeps only its scode in sclasslist.
				             		// A group with several keeps every scode, while k and k2 come
				             		// from its first row.
				             		if(c3.getCount()==1){

				             				String str6 = c3.getString(2);
							             	// Start and end times must have at least four
							             	// characters in HHmm form, e.g. "0930" splits into
							             	// "09" and "30". Shorter values throw
							             	// StringIndexOutOfBoundsException.
							             	String starttimeh2 = c3.getString(3).substring(0,2);
							             	String startstimem2 = c3.getString(3).substring(2,4);
							             	
							             	String endtimeh2 = c3.getString(4).substring(0,2);
							             	String endtimem2 = c3.getString(4).substring(2,4);
							             	
							             	String str_week = "";
							             	
							             	// sweek values "1" to "7" map to sub3_string1 to
							             	// sub3_string7. Any other value leaves the label
							             	// empty.
							             	if(str6.equals("1"))
												str_week=getText(R.string.sub3_string1).toString();
											if(str6.equals("2"))
												str_week=getText(R.string.sub3_string2).toString();
											if(str6.equals("3"))
												str_week=getText(R.string.sub3_string3).toString();
											if(str6.equals("4"))
												str_week=getText(R.string.sub3_string4).toString();
											if(str6.equals("5"))
												str_week=getText(R.string.sub3_string5).toString();
											if(str6.equals("6"))
												str_week=getText(R.string.sub3_string6).toString();
											if(str6.equals("7"))
												str_week=getText(R.string.sub3_string7).toString();
										
											// sclasslist is static and rebuilt for every group, so
											// after the loop it holds only the last group's codes.
											sclasslist = new String[1];
											sclasslist[0] = c3.getString(0);
											
											// subcode is the fourth dash-separated part only when
											// scode has exactly six parts, e.g. "a-b-c-d-e-f"
											// gives "d". Any other shape leaves it empty.
											String csc[]=c3.getString(0).split("-");

											subcode="";
											
											if(csc.length==6){
												subcode = csc[3];
											}
										String menuIndex = Integer.toString(i+1)+"-1";
										String subjectName = c3.getString(1);
										int menuNumber = i+1;
										String menuNumberText = Integer.toString(i+1);
										String subjectTitle = c3.getString(1);
										String subjectClass = c3.getString(5);
										String mainLabel = getText(R.string.main_string1)+"";
										String subjectCode = c3.getString(0);
										
				             		}else{
				             			
				             			k = c3.getString(0);
			             				String k2 = c3.getString(1);
							             	String str62 = c3.getString(2);

							             	String starttimeh22 = c3.getString(3).substring(0,2);
							             	String startstimem22 = c3.getString(3).substring(2,4);
							             	
							             	String endtimeh22 = c3.getString(4).substring(0,2);
							             	String endtimem22 = c3.getString(4).substring(2,4);
							             	
							             	String subclass2=c3.getString(5)+"";

							             	
							             	String str_week2 = "";
							             	
							             	if(str62.equals("1"))
												str_week2=getText(R.string.sub3_string1).toString();
											if(str62.equals("2"))
												str_week2=getText(R.string.sub3_string2).toString();
											if(str62.equals("3"))
												str_week2=getText(R.string.sub3_string3).toString();
											if(str62.equals("4"))
												str_week2=getText(R.string.sub3_string4).toString();
											if(str62.equals("5"))
												str_week2=getText(R.string.sub3_string5).toString();
											if(str62.equals("6"))
												str_week2=getText(R.string.sub3_string6).toString();
											if(str62.equals("7"))
												str_week2=getText(R.string.sub3_string7).toString();
							             	
											sclasslist = new String[c3.getCount()];
											
											// Walks c3 from its first row to its last, so the
											// cursor ends past the last row.
											for(int ik=0;ik<c3.getCount();ik++){
												String starttimeh22x = c3.getString(4).substring(0,2);
												String startstimem22x = c3.getString(4).substring(2,4);
								             	
								             	
												sclasslist[ik] = c3.getString(0);

												c3.moveToNext();
											}
											
											String csc2[]=k.split("-");
											subcode="";
											if(csc2.length==6){
												subcode = csc2[3];
												
											}
											String menuIndex = Integer.toString(i+1)+"-2";
											String subjectName = k2+"";
											int menuNumber = i+1;
											String menuNumberText = Integer.toString(i+1);
											String subjectTitle = k2+"";
											String mainLabel = getText(R.string.main_string1)+"";
				             		}
				             		
				             		c3.close();
				             		c2.moveToNext();
				             	}
				             	c2.close();
	            				
	            			} else{
	            				
	            				  c.moveToFirst();
		            	            for(int j=0;j<c.getCount();j++)
		            	            {	
		            	            	String subcode=null;
			            				String csc[] = c.getString(0).split("-");
						             	if(csc.length==6){
											subcode = csc[3];
										}
						             	String starttimeh = c.getString(2).substring(0,2);
						             	String startstimem = c.getString(2).substring(2,4);
						             	
						             	String endtimeh = c.getString(3).substring(0,2);
						             	String endtimem = c.getString(3).substring(2,4);
						             	
						             	int menuIndex = i+1;
										String subjectName = c.getString(1)+"";
										int menuNumber = i+1;
										String menuNumberText = Integer.toString(i+1);
										String subjectTitle = c.getString(1)+"";
										String subjectClass = c.getString(4)+"";
										
										String mainLabel = getText(R.string.main_string1)+"";
										String subjectCode = c.getString(0)+"";
			            				
			            				c.moveToNext();
		            	            }
	            			} 
	            			  
            			}
           
            }
            else {
            	// When studentgubun2 is 1, the main_menu11 rows are written instead of the
            	// main_menu5 rows.
            	if(studentgubun2!=1){

    				String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
    						getText(R.string.main_menu5)+"\",\"-2\",\""+getText(R.string.main_menu5)+"\",\"0\",\"-2\");";
    				db.execSQL(str);
    				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"1\",\""+
    						getText(R.string.main_menu5)+"\",\"110\",\""+getText(R.string.main_menu5)+"\",\"0\",\"110\");";
    				db.execSQL(str);
            	}
            	else{
            		String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"0\",\""+
    						getText(R.string.main_menu11)+"\",\"-2\",\""+getText(R.string.main_menu11)+"\",\"0\",\"-2\");";
    				db.execSQL(str);
    				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"0\",\"1\",\""+
    						getText(R.string.main_menu11)+"\",\"110\",\""+getText(R.string.main_menu11)+"\",\"0\",\"110\");";
    				db.execSQL(str);
            	}
            		String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            		getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
            		db.execSQL(str);
            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"2\",\""+
            		getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");";
            		db.execSQL(str);

            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            		getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");";
            		db.execSQL(str);
            		
            		c.moveToFirst();
            		for(int i=0;i<c.getCount();i++)
            		{	
            			String starthour,startmin,endhour,endmin;
            			starthour= c.getString(2).substring(0, 2);
            			startmin= c.getString(2).substring(2, 4);
            			endhour= c.getString(3).substring(0, 2);
            			endmin= c.getString(3).substring(2, 4);
            			c.moveToNext();
            		}
            		
            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+
            		getText(R.string.main_menu7)+"\",\"3\",\""+getText(R.string.main_menu7)+"\",\"0\",\"\");";
            		db.execSQL(str);
            		str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"1\",\""+
            		getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");";
            		db.execSQL(str);
			}
    		String str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
					getText(R.string.main_menu4)+"\",\"-5\",\""+getText(R.string.main_menu4)+"\",\"0\",\"-5\");";
			db.execSQL(str);
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"4\",\"0\",\""+
					getText(R.string.main_menu4)+"\",\"112\",\""+getText(R.string.main_menu4)+"\",\"0\",\"112\");";
			db.execSQL(str);
			
			
			db.execSQL("create table if not exists pcumenu(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+"mainmenuname TEXT,"+"snum TEXT,"+
	                	"display_name TEXT,"+"url TEXT);");
			// snum is TEXT, so rows sort as strings, e.g. "10" comes before "2".
			Cursor cs2 = db.rawQuery("select * from pcumenu order by snum",null);
			cs2.moveToFirst();
			// Writes one header row named after the first pcumenu row's mainmenuname. Then each
			// pcumenu entry gets a row with snum as both bgl_num and gl_num.
			if(cs2.getCount()>0){
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
						cs2.getString(1)+"\",\"-5\",\""+cs2.getString(1)+"\",\"0\",\"-5\");";
				db.execSQL(str);

				for(int k=0;k<cs2.getCount();k++){
					str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"123\",\"0\",\""+
							cs2.getString(3)+"\",\""+cs2.getString(2)+"\",\""+cs2.getString(3)+"\",\"0\",\""+cs2.getString(2)+"\");";
					db.execSQL(str);
					cs2.moveToNext();
				}
				
			}
			cs2.close();

						str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\"2차인증\",\"-5\",\"2차인증\",\"0\",\"-5\");";
				db.execSQL(str);
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"666\",\"0\",\"2차인증\",\"666\",\"2차인증\",\"0\",\"666\");";
				db.execSQL(str);
				
		  	// appver stays null if the package lookup fails, and the version row then shows the
		  	// text "null".
		  	String appver = null;
			try {
			    PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			    appver= info.versionName;
			} catch(PackageManager.NameNotFoundException e) { }
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+
						getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");";
			db.execSQL(str);

			// This condition and the next two are exact complements. A user gets either the 알림보관함
			// row or the 배재수첩 and 인트라넷 rows, never both.
			if(studentgubun==1 && studentgubun2!=1){
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");";
				db.execSQL(str);
			
			} 
			if(studentgubun!=1 || studentgubun2==1){
				
				//배재수첩
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"20\",\"0\",\"배재수첩\",\"128\",\"배재수첩\",\"0\",\"212\");";
				db.execSQL(str);
			
			} 

			//인트라넷
			if(studentgubun!=1 || studentgubun2==1){
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"21\",\"0\",\"인트라넷\",\"129\",\"인트라넷\",\"0\",\"213\");";
				db.execSQL(str);
			}
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"858\",\"0\",\""+getText(R.string.covid_str21)+"\",\"858\",\""+getText(R.string.covid_str21)+"\",\"0\",\"858\");";
			db.execSQL(str);
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"859\",\"0\",\""+getText(R.string.covid_str20)+"\",\"859\",\""+getText(R.string.covid_str20)+"\",\"0\",\"859\");";
			db.execSQL(str);
			str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"5\",\"0\",\""+
					getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");";
			db.execSQL(str);
			String checkid="";
			// Only IDs of two or more characters yield a first character. Shorter or empty IDs
			// count like a digit start and skip the help row.
			if(xidid==null||xidid.equals("")||xidid.length()<2)
				checkid="";
			else{
				checkid=xidid.substring(0,1);
			}
			Log.e("acut","acut");
			Log.e("acut",checkid);
			
			// 아이디가 숫자로 시작하지 않을 때만 추가한다
			if(checkid.equals("")||checkid.equals("1")||checkid.equals("2")||checkid.equals("3")||checkid.equals("4")||checkid.equals("5")
					||checkid.equals("6")||checkid.equals("7")||checkid.equals("8")||checkid.equals("9")||checkid.equals("0")){

			}else{
				//도움말
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"8\",\"0\",\"도움말\",\"117\",\"LOGOUT\",\"0\",\"201\");";
				db.execSQL(str);	
			}
				str = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"7\",\"0\",\""+
						getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+appver+"\",\"0\",\"202\");";
				db.execSQL(str);

			//개인정보처리방침
			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\"개인정보처리방침\",\"112\",\"개인정보처리방침\",\"0\",\"222\");");
			

			db.execSQL("insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\"개인정보처리방침\",\"112\",\"개인정보처리방침\",\"0\",\"222\");");
				
		
            	
        // c stays open through every branch above, so it is closed only here.
        c.close();
        
   	 /* Set the transaction as successful. */
      db.setTransactionSuccessful();

   	/* End the transaction. */
      db.endTransaction();
      db.close();
    }


	// 1월과 2월 20일 무렵까지의 날짜는 hyear 다음 해로 맞춘다
	public static String maindatechk(String dataday){
		// When hyear is set it must parse as an integer, or parseInt throws NumberFormatException.
		if(hyear==null||hyear.equals(""))
			return dataday;
		else{
			
			// For yyyyMMdd only February days before the 20th move. With hyear H, "xxxx0219"
			// becomes "(H+1)0219", but "xxxx0220" stays.
			if(dataday.length()==8){
				if(dataday.substring(4, 6).equals("01"))
					dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 8);
				else if(dataday.substring(4, 6).equals("02")){
					if(Integer.parseInt(dataday.substring(6, 8))<20)
					dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 8);
				}
			}else if(dataday.length()==10){
			// For yyyy-MM-dd the 20th of February also moves. The result keeps the "-MM-dd" part
			// after the new four-digit year.
			if(dataday.substring(5, 7).equals("01"))
				dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 10);
			else if(dataday.substring(5, 7).equals("02")){
				if(Integer.parseInt(dataday.substring(8, 10))<=(20))
					dataday=Integer.toString(Integer.parseInt(hyear)+1)+dataday.substring(4, 10);}
			}
			return dataday;
		}
	}
	

}
