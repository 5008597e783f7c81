/*
 * Lets a user create or edit an establishment record (name, address, coordinates, store type,
 * contact details, price code, volume, ID and expiry date) and sends it to a SOAP service.
 * onCreate fills the store-type spinner from the service and wires the buttons. Two seconds later
 * it loads the record whose ID is in TextSmart_GetEstablish.EstablishMentId and copies it into the
 * form. Leaving the zip field geocodes the typed address into the coordinate fields. Saving checks
 * the form, re-geocodes, calls EstablishmentUsers and returns to TextSmart_GetEstablish when the
 * reply is "1" (created) or "-1" (updated). GetEStoreByID writes the private value fields that
 * setEditTextValue reads, so it must run first.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.encryption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TextRewards_setup extends Activity implements OnClickListener 
{

	private EditText Name;
	private EditText address;
	private EditText city;
	private EditText state;
	private EditText zip;
	private EditText latitide;
	private EditText longitude;
	private EditText type;
	private EditText SIC;
	private EditText Phone;
	private EditText email;
	private EditText priceCode;
	private EditText sentVolume;
	private EditText ID;
	private Button   date;
	private Button   save;
	private Button   cancel;
	private Button   back;
	/**
	 * Store type labels shown by the spinner; when the service answers, index 0 is the "Select
	 * Store Type" prompt added by GetEStoreType.
	 */
	private ArrayList<String> StoreName;
	private Spinner StoreType;
	private LocationManager locManager;
	
	private String[] StoreTypeChoice={"Appliances & Electronics Stores",
	                                  "Art Dealers",
			                          "Auto Parts and Accessories",
			                          "Book Stores",
			                          "Camera and Photography Stores",
			                          "Children's' and Infant's Clothing Stores",
			                          "Clothing Accessory Stores",
			                          "Computer Stores",
			                          "Convenience Stores",
			                          "Cosmetics and Beauty Stores",
			                          "Department Stores"};
	
	/**
	 * Coordinates written by getEsatblishmentLatLong on a match, as the text of the double values;
	 * read only after that method returns true.
	 */
	private String getLatitude="0.0";
	private String getlongitude="0.0";
	/**
	 * Set by the zip-field lookup and by save; save posts the upload only while this is true.
	 */
	private boolean latLongFound=false;
	/**
	 * Values of the loaded record, written by GetEStoreByID and copied into the views by
	 * setEditTextValue; an empty string leaves its view blank.
	 */
	private String nameValue="";
	private String addValue="";
	private String cityValue="";
	private String stateValue="";
	private String zipcodeValue="";
	private String lat="";
	private String lon="";
	private String estTypeValue="";
	private String SICVlauye="";
	private String number="";
	private String emailText="";
	private String priceCod="";
	private String vol="";
	private String EstablishId="";
	private String setExpiryDate="";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The window flag is set before setContentView so the layout is shown full screen from the
		// start.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rewards_setup);
		StoreName = new ArrayList<String>();
		try 
		{
			// GetEStoreType handles its own network errors, so on failure this gives an empty or
			// prompt-only list rather than throwing.
			StoreName = GetEStoreType();
		} 
		catch (Exception e1) 
		{	
			
		}
		
		back = (Button)findViewById(R.id.backRegis);
		back.setOnClickListener(this);
		
		cancel=(Button)findViewById(R.id.rewCancel);
		cancel.setOnClickListener(this);
		
		save=(Button)findViewById(R.id.rewSave);
		save.setOnClickListener(this); 
		
		StoreType = (Spinner)findViewById(R.id.estType);

		// setEditTextValue later finds the loaded type's position in this adapter, so the spinner
		// must keep this adapter.
		ArrayAdapter<String> TypeAadapter=new ArrayAdapter<String>(TextRewards_setup.this,R.layout.my_normal_spinner_item_style,StoreName);
		StoreType.setAdapter(TypeAadapter);
		
		// The button text doubles as the chosen expiry date in month/day/year form; "Set Date"
		// means none is chosen, and save rejects that.
		date=  (Button)findViewById(R.id.expiryDate);
	    date.setOnClickListener(new OnClickListener() 
	    {
	
		public void onClick(View v) 
		{
		        Calendar c = Calendar.getInstance();
				
		        int cyear;
		        int cmonth;
		        int cday;
		        
		        // An already chosen date is split on "/": part 0 minus 1 gives the zero-based
		        // month the picker expects, part 1 the day and part 2 the year; otherwise the
		        // picker opens on today.
		        if(!date.getText().toString().equals("Set Date") && (!date.getText().toString().equals("")))
				{
			             cyear= Integer.parseInt(date.getText().toString().split("/")[2]);
			            cmonth=Integer.parseInt(date.getText().toString().split("/")[0])-1;
				         cday= Integer.parseInt(date.getText().toString().split("/")[1]);
				}
		        
		        else
		        {
		                 cyear = c.get(Calendar.YEAR);     
				         cmonth = c.get(Calendar.MONTH);    
				          cday = c.get(Calendar.DAY_OF_MONTH); 
		        }
				
				DatePickerDialog mDatePickerDialog = new DatePickerDialog(TextRewards_setup.this, new DatePickerDialog.OnDateSetListener() 
				{
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
					{
							// monthOfYear is zero-based, hence +1; there is no zero padding, so
							// month index 0 and day 5 become "1/5/" followed by the year.
							String date_selected = String.valueOf(monthOfYear+1) + "/" +String.valueOf(dayOfMonth) + "/" + String.valueOf(year);
							
							Calendar ca1=Calendar.getInstance();//current date
							Calendar ca2=Calendar.getInstance();//future date
					          
							// ca1 holds today's year, month and day; a chosen day equal to or
							// before it gets a toast, and the button keeps its earlier text.
							ca1.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
							ca2.set(year,monthOfYear,dayOfMonth);
							
							if(ca2.equals(ca1)|| ca2.before(ca1))
							{
									Toast.makeText(getApplicationContext(), "Invalid Expiry Date",Toast.LENGTH_LONG).show();
							}
							else
							{
									date.setText(date_selected);
							}
					}
				}
				    ,cyear, cmonth, cday);
				mDatePickerDialog.show();
		}
				    			}
				  );
	    
	    Name=          (EditText)findViewById(R.id.establishName);
		address=       (EditText)findViewById(R.id.establishAdd);
		city=          (EditText)findViewById(R.id.estCity);
		state=         (EditText)findViewById(R.id.estState);
		zip=           (EditText)findViewById(R.id.estZip);
		latitide=      (EditText)findViewById(R.id.estLatitude);
		longitude=     (EditText)findViewById(R.id.estLogitude);
		SIC=           (EditText)findViewById(R.id.estSIC);
		Phone=         (EditText)findViewById(R.id.Estphone);
	    email=         (EditText)findViewById(R.id.EstEmail);
		priceCode=     (EditText)findViewById(R.id.estPriceCode);
		sentVolume=    (EditText)findViewById(R.id.sentVloume);
		ID=            (EditText)findViewById(R.id.estID);
		
		
		
		// The lookup fires when focus leaves the zip field, the last address part, so the full
		// address is usually typed by then.
		zip.setOnFocusChangeListener(new OnFocusChangeListener() 
		                              { 
			                    @Override
									public void onFocusChange(View v,boolean hasFocus) 
									{
									if (!hasFocus)
									{
										   // The four parts are joined with commas into one
										   // free-text query for the Geocoder.
										   final String addressName=address.getText().toString().trim()+","+city.getText().toString().trim()+","+state.getText().toString().trim()+","+zip.getText().toString().trim();
								
										// The lookup only runs while the latitude field is empty,
										// so coordinates loaded from the server or typed by hand
										// are not overwritten here.
										if(addressName.trim().length()>0 && (latitide.getText().length()<1))
										{
										try 
										{
											
											
											final ProgressDialog progressDialog = new ProgressDialog(TextRewards_setup.this);
											progressDialog.setMessage("Fetching Latitude and Longitude......");
							    			progressDialog.show();
											
									        // The lookup runs a second later on this same thread,
									        // which lets the progress dialog appear before the
									        // blocking geocoder call starts.
									        new Handler().postDelayed(new Runnable() 
											{
										    	
												public void run() 
											   {
										    		 
										    		// On success the results are in getLatitude and
										    		// getlongitude, which the next lines copy into the
										    		// views.
										    		latLongFound=getEsatblishmentLatLong(addressName);
										    						    		
										    if(latLongFound)
										    {
										    			latitide.setText(getLatitude);
										    			longitude.setText(getlongitude);
										    	
										    }
										    else
										    {
										    	Toast.makeText(TextRewards_setup.this,"Please enter Correct City, State and address!",Toast.LENGTH_LONG).show();
										    }
										    		progressDialog.dismiss(); 
										    						} }, 1000);
											
										     } 
										catch (Exception e) 
										    {
												
											}
										}
									 }
									 
								    }
		                            	 }
		                            	);
		
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// Only warns and opens the location settings; save checks the provider again and will not
		// upload while GPS is off.
		if(!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
		    Toast.makeText(getApplicationContext(), "Please Turn On GPS Mode",Toast.LENGTH_LONG).show();
			Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(gpsOptionsIntent);
		}
		
		
		// After two seconds the record named by the shared ID is fetched and copied into the form,
		// in that order, on the main thread.
		Handler handler = new Handler();
        Runnable r=new Runnable() 
        {
			public void run() 
			{
				GetEStoreByID(TextSmart_GetEstablish.EstablishMentId);
				setEditTextValue();
			}
         };
 
        handler.postDelayed(r, 2000);
		}
		
		

	@Override
	public void onClick(View v) 
	{
		// --------------------To Upload all the values to the server-------------
		
		if(v==save)
		{
			// Every field except email is required; a spinner position above 0 excludes the prompt
			// entry.
			if(Name.getText().toString().trim().length()>0 && address.getText().toString().trim().length()>0 && city.getText().toString().trim().length()>0 && state.getText().toString().trim().length()>0 && zip.getText().toString().trim().length()>0 && latitide.getText().toString().trim().length()>0
				&& longitude.getText().toString().trim().length()>0
				&& StoreType.getSelectedItemPosition()>0
				&& SIC.getText().toString().trim().length()>0
				&& Phone.getText().toString().trim().length()>0
				&& priceCode.getText().toString().trim().length()>0 && sentVolume.getText().toString().trim().length()>0
				&& ID.getText().toString().trim().length()>0)
			{
			
				// Only the literal "Set Date" counts as no date; any date the picker accepted has
				// already passed the future-date check.
				if(!(date.getText().toString().equals("Set Date")))
				{
			    if(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			    {
				 // The coordinates of the address as it is now: an edited store's form comes filled, its address perhaps changed.
				 if(getEsatblishmentLatLong(address.getText().toString().trim()+","+city.getText().toString().trim()+","+state.getText().toString().trim()+","+zip.getText().toString().trim()))
				 {
					 // The fresh coordinates replace those in the form, so the upload uses the
					 // address as it is now.
					 latLongFound=true;
					 latitide.setText(getLatitude);
					 longitude.setText(getlongitude);
				 }
				 // If this lookup fails but an earlier one in this screen succeeded, the flag is
				 // still true and the upload goes ahead.
				 if(latLongFound)
				 {
				
			try 
			  {
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Connecting to server.Please wait................");
				progressDialog.show();
			        
		        // The upload starts two seconds later on this same thread, after the progress
		        // dialog is shown.
		        new Handler().postDelayed(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						
						       // "0" is sent for a new establishment; in update mode the shared ID
						       // of the record being edited is sent instead.
						       String   establishMentID="0";
						       if(TextSmart_GetEstablish.updateEtsablishmnet)
						       {
						           establishMentID=TextSmart_GetEstablish.EstablishMentId;
						       }
							   String priceValue=priceCode.getText().toString();
							   String volumeValue=sentVolume.getText().toString();
								
								String response= EstablishmentUsers(establishMentID,Name.getText().toString().trim(), address.getText().toString().trim(),
										                city.getText().toString().trim(), state.getText().toString().trim(), zip.getText().toString().trim(), latitide.getText().toString().trim(),
									                	longitude.getText().toString(), StoreType.getSelectedItem().toString(), SIC.getText().toString().trim(),
										                Phone.getText().toString().trim(), email.getText().toString().trim(),priceValue,volumeValue,ID.getText().toString().trim(),date.getText().toString());
								
								// The service replies "1" for a created record and "-1" for an
								// updated one; anything else, including the empty string
								// EstablishmentUsers returns when the call fails, leaves the user
								// on the form.
								if(response.trim().compareTo("1") ==0)
								{
									Toast.makeText(getApplicationContext(), "Establishment has been created successfully!", 
															Toast.LENGTH_SHORT).show();
									startActivity(new Intent(TextRewards_setup.this,TextSmart_GetEstablish.class));
									finish();
								}
								
								else if(response.trim().compareTo("-1") ==0)
								{
									Toast.makeText(getApplicationContext(), "Establishment has been updated successfully!", 
															Toast.LENGTH_SHORT).show();
									startActivity(new Intent(TextRewards_setup.this,TextSmart_GetEstablish.class));
									finish();
								}
								
								else
								{
									Toast.makeText(getApplicationContext(), "Server Error! Please try later." ,Toast.LENGTH_SHORT).show();
								}
					    progressDialog.dismiss();
						 // The shared ID is reset after every reply, success or not, so the next
						 // load in onCreate does not fetch this record again.
						 TextSmart_GetEstablish.EstablishMentId="0";
					}
				},2000);
				
			} 
			catch (Exception e) 
			{
				
			}
		 
				}
			  
				  else
				  {
					 // Reached when the lookup has not succeeded in this screen; no upload
					 // happens.
					 Toast.makeText(getApplicationContext(), "Please enter correct City, State and Address!", Toast.LENGTH_SHORT).show();
					 latLongFound=getEsatblishmentLatLong(address.getText().toString().trim());
				  }
			
		}
			    else
			    {
			    	Toast.makeText(getApplicationContext(), "Please Turn On GPS Mode",Toast.LENGTH_LONG).show();
					Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(gpsOptionsIntent);
			    }
				}
			
			else
			{
				 Toast.makeText(getApplicationContext(), "Please Select Expiry Date!",Toast.LENGTH_SHORT).show();
			}
			}
			
			else
			{
				Toast.makeText(getApplicationContext(), "All the fields are mandatory!", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Cancel and back do the same thing: open the establishment list and close this screen
		// without saving.
		if(v==cancel)
		{
			startActivity(new Intent(TextRewards_setup.this,TextSmart_GetEstablish.class));
			finish();
		}
		
		if(v==back)
		{
			startActivity(new Intent(TextRewards_setup.this,TextSmart_GetEstablish.class));
			finish();
		}
	}
	//----------------Add or update an establishment on the server----
	public static String EstablishmentUsers
	(String EstablishmentId,String EName,String EAddress, String ECity, String EState,String EZipCode,String ELat,
			String ELong,String EType,String ESIC,String EPhone,String Email,String EPriceCode,String ESentVol,
			String EID,String EExpDate)
	{
		// Every argument is passed through encryption.encryptString before it goes into the
		// AddEditEstablishStore request, and the device ID from TextSmart_RewardLogin is added.
		// The result is the text of the reply body's first property, or "" when there is no reply
		// body.
		String response="";
		SoapObject request = new SoapObject("http://rewards.example/","AddEditEstablishStore");
		    request.addProperty("EstablishmentId",encryption.encryptString(EstablishmentId));
		    request.addProperty("EName",encryption.encryptString(EName));
		    request.addProperty("EAddress",encryption.encryptString(EAddress));
		    request.addProperty("ECity",encryption.encryptString(ECity));
		    request.addProperty("EState",encryption.encryptString(EState));
		    request.addProperty("EZipCode",encryption.encryptString(EZipCode));
		    request.addProperty("ELat",encryption.encryptString(ELat));
		    request.addProperty("ELong",encryption.encryptString(ELong));
		    request.addProperty("EType",encryption.encryptString(EType));
		    request.addProperty("ESIC",encryption.encryptString(ESIC));
		    request.addProperty("EPhone",encryption.encryptString(EPhone));
		    request.addProperty("Email",encryption.encryptString(Email));
		    request.addProperty("EPriceCode",encryption.encryptString(EPriceCode));
		    request.addProperty("ESentVol",encryption.encryptString(ESentVol));
		    request.addProperty("EID",encryption.encryptString(EID));
		    request.addProperty("EExpDate",encryption.encryptString(EExpDate));
		    request.addProperty("DeviceId", encryption.encryptString(TextSmart_RewardLogin.EstdeviceID));
		    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    // The dotNet flag makes ksoap2 encode the parameters the way an ASP.NET service
		    // expects.
		    envelope.dotNet=true;
		    envelope.setOutputSoapObject(request);
		    HttpTransportSE se = new HttpTransportSE("http://rewards-api.example/Android/BlackBerryServices.asmx?wsdl");
		try 
		{
		    // A failed call is only printed; bodyIn may then be unset, result is null and the
		    // method returns the empty string.
		    se.call("http://rewards.example/AddEditEstablishStore", envelope);
		} 
		    
		catch (Exception e) 
		{
		    e.printStackTrace();
		}
		    
		    // Logs the outgoing request body, with the encrypted values as sent.
		    Log.e("Request === ",envelope.bodyOut.toString());
		    
		    SoapObject result = (SoapObject)envelope.bodyIn;   
		 
		if(result!=null)
		 {
			Log.e("Response =========", result.getProperty(0).toString() );
			response=result.getProperty(0).toString();
		 }
			return response;
	}
	
	/**
	 * Looks up a free-text address with the device-locale Geocoder, asking for at most one match.
	 * On a match it stores the coordinates in getLatitude and getlongitude and returns true. With
	 * no match or an exception it returns false and leaves those fields as they were. The call
	 * blocks the calling thread.
	 */
	public boolean getEsatblishmentLatLong(final String Address1)
	{
	    boolean getLatlongStatus=false;
		
		Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
		
		    try 
		    {
				// getFromLocationName can throw when the geocoding service is unavailable; the
				// catch below turns that into a false result.
				List<Address> addresses = geoCoder.getFromLocationName(Address1.trim().toString(), 1);
				
				// Use the first matching address, if any
				
				if (addresses.size() > 0) 
				{
					
				// Set the latitude and longitude values 
				
				getLatitude=String.valueOf(addresses.get(0).getLatitude());
				
				getlongitude=String.valueOf(addresses.get(0).getLongitude());
				getLatlongStatus=true;
				}
		    } 
		    
		    catch (Exception e) 
		    {
		    	e.printStackTrace();
				getLatlongStatus=false;
		    }
		return getLatlongStatus;
	}
	
	public String GetEStoreByID(String Id)
	{
		// Sends the encrypted Id and reads each child of GetEStoreByIDResult into the value
		// fields. With several records the last one wins. With none, or on any exception, the
		// fields keep their earlier values. onCreate ignores the returned response text.
		String METHOD_NAME="GetEStoreByID";
		String SOAP_ACTION = "http://rewards.example/GetEStoreByID";
		SoapObject resultList;
		SoapObject request= new SoapObject("http://rewards.example/", METHOD_NAME);
		request.addProperty("Id",encryption.encryptString(Id));
		SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport= new HttpTransportSE("http://rewards-api.example/Android/BlackBerryServices.asmx?wsdl");
		// Makes ksoap2 put this XML declaration at the start of the request it sends.
		androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		String response = "";
		
		try
		{    
		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapObject result = (SoapObject)envelope.bodyIn;
		Log.e("response: ", ""+result);
		// getResponse gives the first body property, the same GetEStoreByIDResult read on the next
		// line; its text is what the method returns.
		response = envelope.getResponse().toString();
		resultList =(SoapObject) result.getProperty("GetEStoreByIDResult");	
		
		int elementCount = resultList.getPropertyCount();
		if(elementCount>0)
		{
			// Each property is read by name; a record without one of these names throws, and the
			// catch leaves the later fields unset.
			for (int i=0; i<elementCount; i++)
			{
			    SoapObject event_list = (SoapObject) resultList.getProperty(i);
			     nameValue=event_list.getProperty("EName").toString();
			     addValue=event_list.getProperty("EAddres").toString();
			     cityValue=event_list.getProperty("City").toString();
			     stateValue=event_list.getProperty("State").toString();
			     zipcodeValue=event_list.getProperty("ZipCode").toString();
			     lat=       event_list.getProperty("ELat").toString();
			     lon=       event_list.getProperty("ELong").toString();
			     estTypeValue=event_list.getProperty("EType").toString();
			     SICVlauye=event_list.getProperty("SIC").toString();
			     number=event_list.getProperty("Phone").toString();
			     emailText=event_list.getProperty("Email").toString();
			     priceCod=event_list.getProperty("PriceCode").toString();
			     vol=event_list.getProperty("ESentVol").toString();
			     EstablishId=event_list.getProperty("EID").toString();
			     setExpiryDate=event_list.getProperty("ExpDate").toString();
			}
			return response;
		}
		}
		catch(Exception e)
		{
			Log.e("Exception ==========", e.toString());
		}
		return response;
		
	}
	
	public static ArrayList<String> GetEStoreType()
	{
		// Returns the prompt followed by each EType name from GetEStoreTypeResult. When the call
		// or parsing fails, the list is empty or holds only the entries added before the failure.
		ArrayList<String> StoreNameValue;
		StoreNameValue=new ArrayList<String>();
		String METHOD_NAME="GetEStoreType";
		String SOAP_ACTION = "http://rewards.example/GetEStoreType";
		SoapObject resultList;
		SoapObject request= new SoapObject("http://rewards.example/", METHOD_NAME);
		SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport= new HttpTransportSE("http://rewards-api.example/Android/BlackBerryServices.asmx?wsdl");
		// Same XML declaration setting as in GetEStoreByID.
		androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		
		try
		{    
		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapObject result = (SoapObject)envelope.bodyIn;
		Log.e("response: ", ""+result);
		envelope.getResponse().toString();
		resultList = (SoapObject) result.getProperty("GetEStoreTypeResult");	
		
		int elementCount = resultList.getPropertyCount();
		// The prompt is added only after a successful call, and save's position check relies on it
		// being at index 0.
		StoreNameValue.add("Select Store Type");
		if(elementCount>0)
		{
			for (int i=0; i<elementCount; i++)
			{
			    SoapObject event_list = (SoapObject) resultList.getProperty(i);
			    String StoreType=event_list.getProperty("EType").toString();
			    event_list.getProperty("StoreID").toString();
			       StoreNameValue.add(StoreType);
			}
			return StoreNameValue;
		}
		}
		catch(Exception e)
		{
			Log.e("Exception ==========", e.toString());
		}
		return StoreNameValue;
		
	}
	
	private void setEditTextValue()
	{
		// Copies the fields loaded by GetEStoreByID into the views. An exception stops the copying
		// at the failing step and leaves the remaining views unchanged.
		try
		{
		Name.setText(nameValue);
		address.setText(addValue);
		city.setText(cityValue);
		state.setText(stateValue);
		zip.setText(zipcodeValue);
		latitide.setText(lat);
		longitude.setText(lon);
		SIC.setText(SICVlauye);
		Phone.setText(number);
		email.setText(emailText);
		priceCode.setText(priceCod);
		sentVolume.setText(vol);
		ID.setText(EstablishId);
		// An empty expiry date leaves the button showing its current text, so a record without a
		// date still needs one picked before saving.
		if(setExpiryDate.trim().length()>0)
		{
		      date.setText(setExpiryDate);
		}
		
		// The store type is matched by exact label text through the adapter's getPosition.
		StoreType.setSelection(((ArrayAdapter)StoreType.getAdapter()).getPosition(estTypeValue));
		}
		catch(Exception e)
		{}
	}
}
