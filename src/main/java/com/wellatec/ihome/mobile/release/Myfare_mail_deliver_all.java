/*
 * Loads a community's pending mail and parcel records, lets the user narrow them by text and tick
 * several rows, then passes the chosen rows to a detail screen. onCreate sets up the list and
 * posts a request with pstate 0 behind a progress dialog that the user cannot cancel. The Volley
 * callback fills two lists that share the same row maps: mList is the master copy and array_sort
 * is what the screen shows. Typing rebuilds array_sort and swaps in a new adapter, and the confirm
 * button reads the ListView's checked positions against array_sort. A header view takes list
 * position 0, so ListView row i is data index i-1.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myfare_mail_deliver_all extends Activity implements AdapterView.OnItemClickListener
{
	private myAdapter mSimpleAdapter;
	private ListView mListView;
	private ProgressDialog mProgressDialog;
	/**
	 * Master rows from the last successful response; filtering reads it but never removes from it.
	 */
	private ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	/**
	 * Reassigned to a fresh map for every row parsed in the success callback, so each row is its
	 * own object.
	 */
	private HashMap<String, String> item;
	private EditText et;
	
	public String extcode,receiver,ptype,rec_datetime,intcode,iintid,iptype,comid,ihid;
	public Context cont;
	public int threadid;
	 		 
	 /**
	  * count holds the current adapter's row count, refreshed by the confirm button and the
	  * success callback.
	  */
	 int textlength=0,count;
	 private Callhttpback mVolleyService;
	 
	/**
	 * Rows currently on screen: after a load it holds the same map objects as mList, after typing
	 * only the matches; the confirm button indexes into it.
	 */
	private ArrayList<HashMap<String, String>> array_sort=new ArrayList<HashMap<String,String>>();
		

	    /**
	     * Must be built by initVolleyCallback before Callhttpback is constructed, since the
	     * service receives this reference.
	     */
	    private Htmlcallback mResultCallback = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_mail_deliver_all);

		initVolleyCallback();
		mVolleyService = new Callhttpback(mResultCallback,this);
		
		cont=this;
		et=findViewById(R.id.main_mail_deliver_all_EditText1);
        Intent intent = getIntent();
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE",MODE_PRIVATE);
        comid=settings.getString("comid", "");
        iptype=(String) intent.getExtras().get("iptype");   
          
		mListView = findViewById(R.id.main_mail_deliver_all_listview1);
        // The header shifts every data row down by one position in the ListView.
        View header = LayoutInflater.from(Myfare_mail_deliver_all.this).inflate(R.layout.main_mail_deliver_all_list_title, null);
		mListView.addHeaderView(header);
		
		
		// Starts over an empty mList; rows arrive later in notifySuccess.
		mSimpleAdapter = new myAdapter(this, mList, R.layout.main_mail_deliver_all_list, new String[]{"extcode","rec_datetime","hid_rec","ptype","intcode"}, new int[]{R.id.main_mail_deliver_all_list_textView1,R.id.main_mail_deliver_all_list_textView2,R.id.main_mail_deliver_all_list_textView3,R.id.main_mail_deliver_all_list_textView4,R.id.main_mail_deliver_all_list_textView5});
		mListView.setItemsCanFocus(true);
		mListView.setAdapter(mSimpleAdapter);
		mListView.setTextFilterEnabled(true);
		// In multiple choice mode the ListView keeps its own checked state, which is what the
		// confirm button reads.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setOnItemClickListener(Myfare_mail_deliver_all.this);
		try {
			
			JSONObject web = new JSONObject(); 
			web.put("version", "2"); 
			web.put("comid", comid);
			// iintid is sent as the stored username; data is a JSON string nested inside the
			// object, not a nested object.
			web.put("iintid", settings.getString("username",""));
			web.put("data",  "{\"pstate\":\"0\"}");  

			// Shown before the post and dismissed only by the callback, blocking input while the
			// request runs.
			progressDialog(this);
			mVolleyService.postDataVolley("POSTCALL","https://mail-api.example/icmc/index.php/api/mail-reg/get-package-data", web);
				
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		
		et.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count ){

				
				// A row matches when the typed text is a case-sensitive substring of receiver or
				// hid_r; empty text matches every row because indexOf("") is 0.
				textlength=et.getText().length();
				array_sort.clear();
				
				
				for(int i=0;i<mList.size();i++){
					
					HashMap<String,String> hash=mList.get(i);
					String hid_r=hash.get("hid_r");
					if(hash.get("receiver").indexOf(et.getText().toString())!=-1||hid_r.indexOf(et.getText().toString())!=-1){
						array_sort.add(mList.get(i));
					}
				}

				  // A new adapter per keystroke also means a new check map with every entry false.
				  mSimpleAdapter = new myAdapter(cont, array_sort, R.layout.main_mail_deliver_all_list, new String[]{"extcode","rec_datetime","hid_rec","ptype","intcode"}, new int[]{R.id.main_mail_deliver_all_list_textView1,R.id.main_mail_deliver_all_list_textView2,R.id.main_mail_deliver_all_list_textView3,R.id.main_mail_deliver_all_list_textView4,R.id.main_mail_deliver_all_list_textView5});					
					mListView.setAdapter(mSimpleAdapter);	
					
					// Here count is onTextChanged's own parameter, the number of characters just
					// inserted, which shadows the field, so the loop covers that many positions
					// starting at 1.
					for(int i=1;i<=count;i++){
			            mListView.setItemChecked(i, false);
			        }
				 
				}
			public void beforeTextChanged( CharSequence s, int start, int count, int after ){
			}
			public void afterTextChanged( Editable s ){
			}
				
	    });		
		
		
				
		Button sure_button = findViewById(R.id.main_mail_deliver_all_sure_button); 
		sure_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Positions 1 to count are data rows because position 0 is the header.
				count = mSimpleAdapter.getCount();

				
				String extc_temp="";
				String all_ptype = "";
				
				int data_exist=0;
				for (int i=1;i<=count;i++){
			           if(mListView.isItemChecked(i)){
			        	   // Separators are added only before the second and later picks.
			        	   if(data_exist!=0){
			        		   extc_temp=extc_temp+",";
			        		   all_ptype=all_ptype+",";
			        		   String hid=array_sort.get(i-1).get("receiver");
			        		   hid.replace("\t", "");
			        	   }
			        	   extc_temp=extc_temp+array_sort.get(i-1).get("extcode");
			        	   // Example: rows 1 and 3 ticked with extcodes A1 and C3 and ptype_num 1
			        	   // and 4 give "A1,C3" and "'1','4'".
			        	   all_ptype = all_ptype +  "'" + array_sort.get(i-1).get("ptype_num") + "'";
			        	   
			        	   data_exist++;
			           }
			       }
				
				if (data_exist!=0)
				{

					Intent intent = new Intent(Myfare_mail_deliver_all.this, Myfare_mail_deliver_detail_all.class);
			        intent.putExtra("extcode",extc_temp);
			        intent.putExtra("all_ptype",all_ptype);
			        intent.putExtra("comid",comid);
			        // Request code 0; the returned result code is handled in onActivityResult.
			        startActivityForResult(intent, 0);				
					
				}
				else {
	    			// Shown when no row is checked, so the detail screen never opens with empty
	    			// lists.
	    			AlertDialog.Builder builder = new AlertDialog.Builder(Myfare_mail_deliver_all.this, R.style.AppCompatAlertDialogStyle);
	    			builder.setMessage("您尚未選取任何郵件!");
	    			builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
	    			
	    			builder.show();
					
				}
			

			}
		});
		
		
	}
	
	/**
	 * Shows a titled alert with one button that only closes it; any exception while building or
	 * showing it is printed rather than thrown.
	 */
	public void ShowDialog(String head,String msg) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
			builder.setTitle(head);

			builder.setMessage(msg);
			builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 2 from the detail screen is passed up with the same code and this screen
		// closes.
		if (resultCode == 2)
		{
			setResult(2);
			finish();
		}
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPause so MyfareApp is told whenever this screen becomes visible or hidden.
		MyfareApp.activityResumed();
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MyfareApp.activityPaused();
	};

		/**
		 * Binds the five text fields and restores each row's checkbox from map, keyed by data
		 * index.
		 */
		public class myAdapter extends SimpleAdapter {
	        LayoutInflater mInflater=null;
	        private List<? extends Map<String, ?>> mList;
	        /**
	         * Data index to ticked state, filled with false for each row present when the adapter
	         * is constructed.
	         */
	        Map<Integer,Boolean> map = new HashMap<Integer,Boolean>();  
	        
	        myAdapter(Context context, List<? extends Map<String, ?>> data,int resource, String[] from,int[] to) {
	           super(context,data, resource, from, to);
	           mInflater = LayoutInflater.from(context);
	           mList=data;
	            for (int i = 0; i < mList.size(); i++) { 
	        	 
	            	map.put(i, false); 
	       
	         }  
	       }    
	      @Override
	       public int getCount() {
	          // mList here is the same list object given to the constructor, so refilling it and
	          // calling notifyDataSetChanged shows the new rows.
	          return mList.size();
	       }
	      
	      @Override
	       public Object getItem(int position) {
	          // Returns the position index rather than the row map.
	          return position;
	       }
	      @Override
	       public long getItemId(int position) {
	          return position;
	       }

	      @Override
	       public View getView(int position, View convertView, ViewGroup parent) {
	      
	          if (convertView==null){
	             //通過inflate方法初始化佈局
	             convertView = mInflater.inflate(R.layout.main_mail_deliver_all_list, null);
	          }
	          CheckBox checkbox = convertView.findViewById(R.id.main_mail_deliver_all_list_textView6);
	           // Cleared before binding so a recycled view does not keep another row's tick.
	           checkbox.setChecked(false);
	  
	          ((TextView) convertView.findViewById(R.id.main_mail_deliver_all_list_textView1)).setText(mList.get(position).get("extcode").toString());
	          ((TextView) convertView.findViewById(R.id.main_mail_deliver_all_list_textView2)).setText(mList.get(position).get("rec_datetime").toString());	          
	          ((TextView) convertView.findViewById(R.id.main_mail_deliver_all_list_textView3)).setText(mList.get(position).get("hid_rec").toString());
	          ((TextView) convertView.findViewById(R.id.main_mail_deliver_all_list_textView4)).setText(mList.get(position).get("ptype").toString());
	          ((TextView) convertView.findViewById(R.id.main_mail_deliver_all_list_textView5)).setText(mList.get(position).get("intcode").toString());
	          
	          try {
	           // Rows added after construction have no map entry; unboxing the null throws and the
	           // catch leaves the box unchecked. Example: the first adapter is built over an empty
	           // list, so every lookup after loading returns null.
	           checkbox.setChecked(map.get(position));
	          }catch (Exception e) {
	          }
	          
	          return convertView;
	          }
	       }
	     @Override
	     public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
           // Position 0 is the header and has no data row.
           if (position==0)return;
	      CheckBox checkBox = view.findViewById(R.id.main_mail_deliver_all_list_textView6);
	      checkBox.toggle();
	      // The data index is position-1 because of the header.
	      mSimpleAdapter.map.put(position-1, checkBox.isChecked());
	      
	     }   
	     
	     
	     
	     
	     private void initVolleyCallback() {

	         mResultCallback = new Htmlcallback() {
	             @Override
	             public void notifySuccess(String requestType, String response) {

	                 cancelProgressDialog();

	                 try {
	                       // Both lists are emptied first so a response replaces earlier rows
	                       // instead of adding to them.
	                       mList.clear();
	                       array_sort.clear();


	                     JSONObject receive_JSONObject = new JSONObject(response);
	                   /*---------- 伺服器回應的結果是 status代表執行狀態  msg代表後續訊息 
	                     如果執行狀態成功 將訊息繼續解析-------------------------*/
	                   String ex_data_status = receive_JSONObject.getString("status");
	                   if(ex_data_status.equals("success"))
	                   {   
	                       // msg is itself a JSON-encoded array held as a string, so it is parsed
	                       // a second time.
	                       JSONArray result = new JSONArray( receive_JSONObject.getString("msg") );
	                       for (int i = 0; i < result.length(); i++) 
	                       {
	                         JSONObject row = result.getJSONObject(i);
	                       
	                         String ptype_num=row.getString("ptype");
	                         String intcode_num=row.getString("intcode");
	                         String ptype="";
	                         String intcode="";
	                         
	                         item = new HashMap<String, String>();
	                         item.put("extcode", row.getString("extcode"));
	                         item.put("rec_datetime", row.getString("rec_datetime"));
	                         item.put("receiver", row.getString("receiver"));
	                         item.put("hid_r", row.getString("hid"));
	                     	// A ptype code not listed here leaves the display label empty.
	                     	switch (ptype_num) {
	                     	case "1":
	                     		ptype="信函";
	                     		break;
	                     	case "2":
	                     		ptype="印刷品";
	                     		break;
	                     	case "3":
	                     		ptype="小包";
	                     		break;
	                     	case "4":
	                     		ptype="包裹";
	                     		break;
	                     	case "5":
	                     		ptype="掛號";
	                     		break;
	                     	case "6":
	                     		ptype="衣物";
	                     		break;
	                     	case "100":
	                     		ptype="物品交託";
	                     		break;
	                     	case "101":
	                     		ptype="現金";
	                     		break;
	                     	}
	                     	
	                     	// hid_rec is the display text of household and receiver; code 1 puts
	                     	// the visitor marker between them.
	                     	switch (intcode_num) {
	                     	case "0":
	                     		intcode="外->住戶";
	                     		item.put("hid_rec",row.getString("hid")+" "+row.getString("receiver"));
	                     		break;
	                     	case "1":
	                     		intcode="住戶->外";
	                     		item.put("hid_rec",row.getString("hid")+" 外賓  "+row.getString("receiver"));
	                     		break;
	                     	case "2":
	                     		intcode="住戶->住戶";
	                     		item.put("hid_rec",row.getString("hid")+" "+row.getString("receiver"));
	                     		break;
	                     	}
	                     	
	                     	// The raw code is kept for the confirm button to send; the label is
	                     	// only for display.
	                     	item.put("ptype_num", ptype_num);
	                     	item.put("ptype", ptype);
	                     	item.put("intcode",intcode); // 0:外->住戶 1:住戶->外 2:住戶->住戶
	                     	
	                     	mList.add(item);
	                     	// The same map goes into both lists, so filtered rows are the loaded
	                     	// objects.
	                     	array_sort.add(item);
	                     	
	                       }
	                      
	                     // Whichever adapter is active sees the refilled rows, because both lists
	                     // were cleared and refilled.
	                     mSimpleAdapter.notifyDataSetChanged();	                     
	                     
	                     count = mSimpleAdapter.getCount();
	                     
	                     // Clears ListView checks left from the previous selection, from position
	                     // 1 to the new row count.
	                     for(int j=1;j<=count;j++){
				            mListView.setItemChecked(j, false);
					     }
	                     
	                   }
	                 

	                 } catch (Exception e) {
	                     // json解析錯誤
	                	 e.printStackTrace();
	                 }



	             }

	             @Override
	             public void notifyError(String requestType, VolleyError error) {

	            	// Network or server failure; the lists keep what they held before the request.
	            	ShowDialog("系統提示","無法連線，請稍後在試。");
	                 cancelProgressDialog();
	             }
	         };

	     }	     
	
	

	    private void progressDialog(Context mainContext) {

	        // No progress value is set anywhere in this class, so the horizontal bar serves only
	        // as a blocking busy indicator.
	        mProgressDialog = new ProgressDialog(mainContext, R.style.AppCompatAlertDialogStyle);
	        mProgressDialog.setMessage("處理中");
	        mProgressDialog.setIndeterminate(false);
	        mProgressDialog.setMax(100);
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
	    }

	    private void cancelProgressDialog() {

	        // Guards calls made before any dialog was created.
	        if (mProgressDialog != null) {
	            mProgressDialog.dismiss();
	        }
	    }


}
