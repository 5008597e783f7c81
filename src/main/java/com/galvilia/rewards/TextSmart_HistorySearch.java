/*
 * Lets the user choose one search period (today, last week, last month, last year) or a user-name
 * search, plus a message type, and fetches matching message history from a SOAP service. Control
 * runs from onClick to getSearch, which checks the input and calls SearchHistrory, either directly
 * or through getMessageHistory, and then calls displayScreen. Results are shared through static
 * lists on welcomeScreen: SearchHistrory appends one entry per record, and displayScreen decides
 * from welcomeScreen.FullName whether to open a display screen. Because SearchHistrory runs
 * synchronously, displayScreen always sees the lists after the request has finished.
 * SearchHistroryByToID is a variant that also sends a ToDeviceId and fills the welcomeScreen lists
 * ending in User.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.welcomeScreen;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TextSmart_HistorySearch extends Activity implements View.OnClickListener {

	// Layout Views
	private EditText userName;
	/**
	 * These five boxes act as one exclusive group; onClick keeps at most one of them checked, and
	 * userCheck chooses the user-name search instead of a time period.
	 */
	private CheckBox today,lastWeek,lastMonth,lastYear,userCheck;
	private Button back,serach;
	private Spinner messagetType;


	/**
	 * Position 0 is a prompt, so getSearch and getMessageHistory treat position 0 as no selection.
	 * displayScreen maps positions 1 to 4 to the text, video, audio and banner screens, so this
	 * order must match that mapping.
	 */
	private String[] msgChoice = {"Select Message Type","Text","Video","Audio","Banner"};

	/**
	 * Kept static so other classes can read the last query. It holds either the fixed date used by
	 * the user search or the value returned by TextSmart_RewardSearch.getTime.
	 */
	public static	String TimeRange="";
	public static	String SDAUsername="";
	/**
	 * getSearch resets this to false at the start of every search; nothing in this class sets it
	 * to true.
	 */
	public static boolean messageWebCheck=false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView, so the layout is shown without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.history_search);

		userName=(EditText) findViewById(R.id.userName);

		today=(CheckBox) findViewById(R.id.todaySerach);
		today.setOnClickListener(this);

		lastWeek=(CheckBox) findViewById(R.id.last_Week);
		lastWeek.setOnClickListener(this);

		lastMonth=(CheckBox) findViewById(R.id.last_month);
		lastMonth.setOnClickListener(this);


		userCheck=(CheckBox) findViewById(R.id.userSelection);
		userCheck.setOnClickListener(this);

		lastYear=(CheckBox) findViewById(R.id.last_year);
		lastYear.setOnClickListener(this);

		back=(Button) findViewById(R.id.backPhoneBook);
		back.setOnClickListener(this);

		serach=(Button) findViewById(R.id.rewCancel);
		serach.setOnClickListener(this);

		messagetType=(Spinner) findViewById(R.id.msgType);

		ArrayAdapter<String> msgAadapter = new ArrayAdapter<String>(this,R.layout.my_normal_spinner_item_style, msgChoice);
		messagetType.setAdapter(msgAadapter);


	}
	@Override
	public void onClick(View arg0) {

		// The branches are not chained with else, so every click is tested against each view, but
		// a view can match only one of them.
		if ( arg0 == back ){
			finish();
		}
		// When a box becomes checked, all the others are cleared. Unchecking a box clears nothing,
		// which can leave no box checked; getSearch then shows a toast.
		if( arg0 == today ) {
			if ( today.isChecked() ){
				today.setChecked(true);
				lastWeek.setChecked(false);
				lastMonth.setChecked(false);
				userCheck.setChecked(false);
				lastYear.setChecked(false);
			}
		}
		if( arg0 == lastWeek ) {
			if ( lastWeek.isChecked() ){
				today.setChecked(false);
				lastWeek.setChecked(true);
				lastMonth.setChecked(false);
				userCheck.setChecked(false);
				lastYear.setChecked(false);
			}
		}
		if ( arg0 == lastMonth ){
			if ( lastMonth.isChecked() ){
				today.setChecked(false);
				lastWeek.setChecked(false);
				lastMonth.setChecked(true);
				userCheck.setChecked(false);
				lastYear.setChecked(false);
			}
		}
		if ( arg0 == userCheck ){
			if ( userCheck.isChecked() ){
				today.setChecked(false);
				lastWeek.setChecked(false);
				lastMonth.setChecked(false);
				userCheck.setChecked(true);
				lastYear.setChecked(false);
			}
		}
		if ( arg0 == lastYear ){
			if ( lastYear.isChecked() ){
				today.setChecked(false);
				lastWeek.setChecked(false);
				lastMonth.setChecked(false);
				userCheck.setChecked(false);
				lastYear.setChecked(true);
			}
		}
		if ( arg0 == serach ){
			getSearch();
		}

	}
	/**
	 * Checks the boxes in a fixed priority: user, month, week, today, year. Since onClick leaves
	 * at most one box checked, at most one branch applies.
	 */
	private void getSearch(){
		messageWebCheck=false;
		if ( userCheck.isChecked() ){
			// A name made only of spaces trims to length 0 and is rejected here.
			if ( userName.getText().toString().trim().length() >0 ){
				if ( messagetType.getSelectedItemPosition() >0 ){

					// The user search sends a fixed early date rather than a computed period.
					TimeRange="1900-01-01";
					// The static field keeps the untrimmed text, while the request on the next
					// line sends the trimmed name.
					SDAUsername=userName.getText().toString();
					SearchHistrory(TimeRange,userName.getText().toString().trim(),messagetType.getSelectedItem().toString());
					displayScreen();
				}else{
					Toast.makeText(getApplicationContext(), "Please select Message Type!", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "Please enter userName!", Toast.LENGTH_SHORT).show();
			}
		}else if ( lastMonth.isChecked() ){
			getMessageHistory("Month","");
		}else if (lastWeek.isChecked()){
			getMessageHistory("Week","");
		}else	if ( today.isChecked() ){
			getMessageHistory("Day","");
		}else	if ( lastYear.isChecked() ){
			getMessageHistory("Year","");
		}else{
			Toast.makeText(getApplicationContext(), "Please select search checkbox!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Turns a period keyword such as "Week" into a time value through
	 * TextSmart_RewardSearch.getTime. The userName argument is stored only in SDAUsername; the
	 * request itself sends an empty user name.
	 */
	public void getMessageHistory(String _TimeRange,String userName){
		if ( messagetType.getSelectedItemPosition() >0 ){
			TimeRange=TextSmart_RewardSearch.getTime(_TimeRange);
			SDAUsername=userName;
			SearchHistrory(TimeRange,"",messagetType.getSelectedItem().toString());
			displayScreen();	
		}else{
			Toast.makeText(getApplicationContext(), "Please select Message Type!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An empty welcomeScreen.FullName means no records, and a toast is shown. Otherwise the
	 * spinner position picks the screen; position 0 opens nothing, but the callers never get here
	 * with position 0.
	 */
	private void displayScreen(){
		if ( welcomeScreen.FullName.size() >0 ){
			if( messagetType.getSelectedItemPosition() == 1){
				startActivity(new Intent(TextSmart_HistorySearch.this,TextSmart_DisplayText.class));
			}
			if ( messagetType.getSelectedItemPosition() == 2 ){
				startActivity(new Intent(TextSmart_HistorySearch.this,TextSmart_DisplayVideo.class));
			}
			if ( messagetType.getSelectedItemPosition() == 3 ){
				startActivity(new Intent(TextSmart_HistorySearch.this,TextSmart_DisplayAudio.class));
			}
			if ( messagetType.getSelectedItemPosition() == 4 ){
				startActivity(new Intent(TextSmart_HistorySearch.this,TextSmart_DsiplayBanner.class));
			}
		}else{
			Toast.makeText(getApplicationContext(), "No Records found!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the four values, each passed through encryption.encryptString, including the
	 * establishment id from TextSmart_GetEstablish.EstablishMentId. It appends every returned
	 * record to the welcomeScreen lists and returns the response text. On any exception it returns
	 * an empty string.
	 */
	public static String SearchHistrory(String TimeRange,String SDAUsername,String MsgType)
	{
		String response = "";

		final String METHOD_NAME = "SearchHistrory";    
		final String SOAP_ACTION = "http://textsvc.example/SearchHistrory";
		SoapObject request = new SoapObject("http://textsvc.example/", METHOD_NAME);    
		request.addProperty("TimeRange",encryption.encryptString(TimeRange));   
		request.addProperty("SDAUsername",encryption.encryptString(SDAUsername));
		request.addProperty("MsgType",encryption.encryptString(MsgType));   
		request.addProperty("EId",encryption.encryptString(TextSmart_GetEstablish.EstablishMentId)); 

		Log.e("TimeRange == ", encryption.encryptString(TimeRange)); 
		Log.e("SDAUsername == ", encryption.encryptString(SDAUsername)); 
		Log.e("MsgType == ", encryption.encryptString(MsgType)); 
		Log.e("EId == ",encryption.encryptString(TextSmart_GetEstablish.EstablishMentId));    	
		SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Formats the request the way .NET ASMX services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.textsvc-api.example/Android/BlackBerryServices.asmx?wsdl");
		// Replaces the XML declaration that ksoap2 writes with one that states UTF-8 encoding.
		androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		try {    	   

			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The response body wraps a SearchHistroryResult element, whose children are the
			// individual records.
			SoapObject result = (SoapObject) envelope.bodyIn;

			Log.e("response: ", ""+result);
			// getResponse fails when the body carries no result, and the catch below then takes
			// over before any list is changed.
			response = envelope.getResponse().toString();

			SoapObject resultList = (SoapObject) result.getProperty("SearchHistroryResult");

			//Result list
			int elementCount = resultList.getPropertyCount();  

			// Called before any record is appended.
			TextSmart_DisplayText.clearList();

			if(elementCount > 0) {

				for (int i = 0; i < elementCount; i++) {
					SoapObject event_list = (SoapObject) resultList.getProperty(i);    

					// These defaults stand in for fields a record lacks. Each record therefore
					// adds exactly one entry to every list, which keeps the lists aligned by
					// index.
					String Name ="" ;
					String  message  ="";
					String messagesub  ="" ;
					String messagedate  ="";
					String messageId  ="0";
					String  mobileDeviceId  ="000000000000000";
					String  msgStatus  ="0";
					String  intMessageID  ="0";

					if (event_list.getProperty("FullName") != null)
					{ 
						Name = event_list.getProperty("FullName").toString();  
					}
					if(event_list.getProperty("Message") != null)
					{
						message	 = event_list.getProperty("Message").toString();
					}
					if(event_list.getProperty("MessageSubject") != null)
					{
						messagesub	 = event_list.getProperty("MessageSubject").toString();
					}
					if(event_list.getProperty("SendingDate") != null)
					{
						messagedate	 = event_list.getProperty("SendingDate").toString();
					}
					if(event_list.getProperty("EstablishmentId") != null)
					{
						// The record's EstablishmentId is what goes into the messageId list.
						messageId	 = event_list.getProperty("EstablishmentId").toString();
					}
					if(event_list.getProperty("UserDeviceId") != null)
					{
						mobileDeviceId	 = event_list.getProperty("UserDeviceId").toString();
					}
					if(event_list.getProperty("intCurstatus") != null)
					{
						msgStatus	 = event_list.getProperty("intCurstatus").toString();
					}
					if(event_list.getProperty("intMessageID") != null)
					{
						intMessageID	 = event_list.getProperty("intMessageID").toString();
					}


					// These eight lists are parallel: index i in each of them describes the same
					// record, appended in the order the service returned them. For example, three
					// records add three entries to each list.
					welcomeScreen.FullName.add(Name);
					welcomeScreen.Message.add(message);
					welcomeScreen.MessageSubject.add(messagesub );
					welcomeScreen.SendingDate.add(messagedate);
					welcomeScreen.messageId.add(messageId);
					welcomeScreen.messageDeviceId.add(mobileDeviceId );			
					welcomeScreen.MessageStatus.add(msgStatus );
					welcomeScreen.intMessageID.add(intMessageID );


				}
			}

		} catch (Exception e) {  
			// Any failure, whether network, casting or a missing result, is only logged. If it
			// happens partway through the loop, the records read before it stay in the lists.
			Log.e("Exception ==========", e.toString());
		} 

		return response;
	}




	/**
	 * Works like SearchHistrory, but also sends an encrypted ToDeviceId and reads
	 * SearchHistroryByToIDResult. It calls TextSmart_DisplayTextList.clearList before appending,
	 * and it fills the lists ending in User, except that EstablishmentId goes into the same
	 * messageId list that SearchHistrory fills.
	 */
	public static String SearchHistroryByToID(String TimeRange, String SDAUsername, String MsgType, String ToDeviceId)
	{
		String response = "";
		final String METHOD_NAME = "SearchHistroryByToID";    
		final String SOAP_ACTION = "http://textsvc.example/SearchHistroryByToID";
		SoapObject request = new SoapObject("http://textsvc.example/", METHOD_NAME);  
		request.addProperty("TimeRange",encryption.encryptString(TimeRange));   
		request.addProperty("SDAUsername",encryption.encryptString(SDAUsername));
		request.addProperty("MsgType",encryption.encryptString(MsgType));   
		request.addProperty("EId",encryption.encryptString(TextSmart_GetEstablish.EstablishMentId)); 
		request.addProperty("ToDeviceId",encryption.encryptString(ToDeviceId)); 

		Log.e("ToDeviceId == ", encryption.encryptString(ToDeviceId)); 

		SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.textsvc-api.example/Android/BlackBerryServices.asmx?wsdl");
		androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		try {    	   

			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;

			Log.e("response: ", ""+result);
			response = envelope.getResponse().toString();

			SoapObject resultList = (SoapObject) result.getProperty("SearchHistroryByToIDResult");
			//Result list
			int elementCount = resultList.getPropertyCount();  

			// Called before any record of this query is appended.
			TextSmart_DisplayTextList.clearList();

			if(elementCount > 0) {

				for (int i = 0; i < elementCount; i++) {

					SoapObject event_list = (SoapObject) resultList.getProperty(i);    

					String Name ="" ;
					String  message  ="";
					String messagesub  ="" ;
					String messagedate  ="";
					String messageId  ="0";
					// Same defaults as in SearchHistrory, so every list again gets one entry per
					// record.
					String  mobileDeviceId  ="000000000000000";
					String  msgStatus  ="0";
					String  intMessageID  ="0";

					if (event_list.getProperty("FullName") != null)
					{ 
						Name = event_list.getProperty("FullName").toString();  
					}
					if(event_list.getProperty("Message") != null)
					{
						message	 = event_list.getProperty("Message").toString();
					}
					if(event_list.getProperty("MessageSubject") != null)
					{
						messagesub	 = event_list.getProperty("MessageSubject").toString();
					}
					if(event_list.getProperty("SendingDate") != null)
					{
						messagedate	 = event_list.getProperty("SendingDate").toString();
					}
					if(event_list.getProperty("EstablishmentId") != null)
					{
						messageId	 = event_list.getProperty("EstablishmentId").toString();
					}
					if(event_list.getProperty("UserDeviceId") != null)
					{
						mobileDeviceId	 = event_list.getProperty("UserDeviceId").toString();
					}
					if(event_list.getProperty("intCurstatus") != null)
					{
						msgStatus	 = event_list.getProperty("intCurstatus").toString();
					}
					if(event_list.getProperty("intMessageID") != null)
					{
						intMessageID	 = event_list.getProperty("intMessageID").toString();
					}

					// The order of these lists differs from SearchHistrory, but each record still
					// adds exactly one entry to each list.
					welcomeScreen.FullNameUser.add(Name);
					welcomeScreen.MessageUser.add(message);
					welcomeScreen.MessageSubjectUser.add(messagesub );
					welcomeScreen.SendingDateUser.add(messagedate);
					welcomeScreen.messageId.add(messageId);
					welcomeScreen.MessageStatusUser.add(msgStatus );
					welcomeScreen.messageDeviceIdUser.add(mobileDeviceId);
					welcomeScreen.intMessageIDUser.add(intMessageID);


				}
			}

		} catch (Exception e) {  
			// As in SearchHistrory, failures are only logged, and the empty response is returned.
			Log.e("Exception ==========", e.toString());
		} 

		return response;
	}


}
