/*
 * Shows a help web page in a WebView, with a back button that closes the activity.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

public class helppage extends Activity {
    WebView hview;

    Button backbutton;

    Toast t;

    /**
     * Reuses one toast, replacing its text rather than stacking new toasts.
     */
    public void toastshow(String msg)
    {
        if(t == null)
        {
            t = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        }
        else
        {
            t.setText(msg);
        }
        t.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppage);

        hview = (WebView)findViewById(R.id.hview);
        backbutton = (Button)findViewById(R.id.backbutton);

        backbutton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){finish();}
        });


    }

    @Override
    public  void onResume()
    {

        super.onResume();
        // The page reloads on every resume; the plain WebViewClient keeps link navigation inside
        // this WebView instead of handing it to a browser.
        hview.setWebViewClient(new WebViewClient());

        hview.loadUrl("https://www.university.example/apps/attend-app/index.html");


    }
}
