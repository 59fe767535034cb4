/*
 * Downloads an XML list of servers on a background AsyncTask, turns the attributes of each server
 * element into a ServerListPojo, and shows them in a filterable list that stays hidden until the
 * user types. Picking a server puts it on the launching intent as the "server" extra, sets
 * RESULT_OK and finishes, so the caller gets the choice as an activity result. The adapter exists
 * only after the download's onPostExecute, so the search field filters nothing until then.
 * convertStreamToString turns the response stream into the text that is parsed.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.TextView;

import com.evtavex.vertexfx.API.VertexAPI;
import com.evtavex.vertexfx.Adapters.SearchServerAdapter;
import com.evtavex.vertexfx.Model.ServerListPojo;
import com.evtavex.vertexfx.R;
import com.evtavex.vertexfx.Utils.SessionData;
import com.evtavex.vertexfx.Utils.XMLParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Server selection screen: loads the server list and lets the user search and pick a server

public class SelectServerActivity extends BaseActivity {
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView list;
    SearchView search_list;
    TextView tvMToolText;
    ImageView search;
    LinearLayout layoutSwitch, layoutSearch;
    public SwitchCompat market_view_switch;
    SessionData session;
    XMLParser  parser;
    NodeList nl;
    /**
     * The element name for each server entry; the keys after it are attribute names read from that
     * element.
     */
    static final String KEY_ITEM = "server";
    static final String KEY_COMPANY_NAME = "companyName";
    static final String KEY_COPYRIGHT = "copyRightText";
    static final String KEY_ADDRESS1 = "address1";
    static final String KEY_ADDRESS2 = "address2";
    static final String KEY_ADDRESS3 = "address3";
    static final String KEY_DOMAINNAME = "domainName";
    static final String KEY_DOMAIN_URL = "domainHostedUrl";
    static final String KEY_SITE = "site";
    static final String KEY_EMAIL = "email";
    static final String KEY_PHONE = "phoneNumber";
    static final String KEY_LOGO = "logoUrl";
    ArrayList<HashMap<String, String>> menuItems;
    SearchServerAdapter.ServerSelect mListener;
    SearchServerAdapter adapter;
    List<ServerListPojo> serverlist;
    /**
     * The address is built once from VertexAPI's base URL plus the XML file name.
     */
    String URL = VertexAPI.MainURLWITHOUTLOGIN + "ServerDetails.xml";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server);
        InitialisViews();
    }
    public void InitialisViews() {
        session = new SessionData(this);
        mLayoutManager = new LinearLayoutManager(this);
        tvMToolText = findViewById(R.id.tvMToolText);
        search = findViewById(R.id.search);
        market_view_switch = findViewById(R.id.market_view_switch);
        tvMToolText.setText("Search Server");
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutSearch = findViewById(R.id.layoutSearch);
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        list = findViewById(R.id.list);
        list.setLayoutManager(mLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        parser = new XMLParser();
        menuItems = new ArrayList<HashMap<String, String>>();
        serverlist = new ArrayList<ServerListPojo>();
        mListener = new SearchServerAdapter.ServerSelect() {
            @Override
            public void onClick(View view, int position, ServerListPojo server) {

                // The intent that started this screen is reused to carry the chosen server back to
                // the caller.
                Intent intent = getIntent();
                intent.putExtra("server", server);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        try {
            // The download starts before the search field is set up and runs off the main thread;
            // results reach the list only in onPostExecute.
            new LongOperation().execute(URL);
        } catch (Exception e) {

        }
        search_list = (SearchView) findViewById(R.id.search_list);
        search_list.setActivated(true);
        search_list.setQueryHint("Type your keyword here");
        search_list.onActionViewExpanded();
        search_list.setIconified(false);
        // Focus is cleared after expanding, so the field shows open without holding focus.
        search_list.clearFocus();
        search_list.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Same rule as the symbol search: the list is visible only while the query is
                // non-empty.
                if(newText.length() > 0){
                    list.setVisibility(View.VISIBLE);
                }else {
                    list.setVisibility(View.INVISIBLE);
                }
                System.out.println("Search text :"+newText);
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        search_list.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                list.setVisibility(View.INVISIBLE);
                return false;
            }
        });
    }

    /**
     * doInBackground runs on a worker thread and returns the response body as text, while
     * onPreExecute and onPostExecute run on the main thread to show and hide the loading dialog
     * and fill the list.
     */
    class LongOperation extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String line = null;
            URL url = null;
            try {
                // Each setup step that throws prints its stack trace and calls finish() on the
                // activity.
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                finish();
            }
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
            try {
                urlConnection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                e.printStackTrace();
                finish();
            }
            // Sets the Content-Type header to application/xml on the GET request.
            urlConnection.setRequestProperty("Content-Type", "application/xml");
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(urlConnection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
            // convertStreamToString returns null when no stream was opened, which onPostExecute
            // treats as a failure.
            line = convertStreamToString(in);

            return line;
        }

        @Override
        protected void onPreExecute() {

            ShowDialog("Loading server");

        }

        @Override
        protected void onPostExecute(String result) {

            HideDialog();
            Log.d("xmlParser","result"+result);
            // A null body shows a "Failed" toast and leaves the list without an adapter.
            if ((result) != null) {

                Document doc = parser.getDomElement(result); // getting DOM element

                // Every server element in the document, at any depth, becomes one entry.
                nl = doc.getElementsByTagName(KEY_ITEM);
                // looping through all server nodes <server>
                for (int i = 0; i < nl.getLength(); i++) {
                    // creating new HashMap
                    HashMap<String,String> map = new HashMap<String, String>();
                    Element e = (Element) nl.item(i);
                    // copying the node attributes into a server entry

                    ServerListPojo server = new ServerListPojo();

                    server.setCompanyName(e.getAttribute(KEY_COMPANY_NAME)); // name attribute value
                    server.setCopyRightText(e.getAttribute(KEY_COPYRIGHT));
                    server.setAddress1(e.getAttribute(KEY_ADDRESS1));
                    server.setAddress2(e.getAttribute(KEY_ADDRESS2));
                    server.setAddress3(e.getAttribute(KEY_ADDRESS3));
                    server.setDomainName(e.getAttribute(KEY_DOMAINNAME));
                    server.setDomainHostedUrl(e.getAttribute(KEY_DOMAIN_URL));
                    server.setSite(e.getAttribute(KEY_SITE));
                    server.setEmail(e.getAttribute(KEY_EMAIL));
                    server.setPhoneNumber(e.getAttribute(KEY_PHONE));
                    server.setLogoUrl(e.getAttribute(KEY_LOGO));

                    // Entries are appended in document order, so the list order follows the XML.
                    serverlist.add(server);

                }
                // The adapter is created here, after parsing, so filtering from the search field
                // starts working only once the download has finished.
                adapter = new SearchServerAdapter(serverlist, SelectServerActivity.this,mListener);
                list.setAdapter(adapter);
                // Hidden even after loading; it appears once the user types.
                list.setVisibility(View.INVISIBLE);
                super.onPostExecute(result);
            } else {
                Toast.makeText(SelectServerActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }


        }

    }
    /**
     * Reads the stream line by line and appends '\n' after each line, so the text ends with a
     * newline and line endings become '\n'. The stream is closed in finally; on a read error the
     * text read so far is returned, and a null stream gives null.
     */
    private String convertStreamToString(java.io.InputStream is) {
        if(is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
        return null;
    }
}
