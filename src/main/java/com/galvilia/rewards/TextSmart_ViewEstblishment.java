/*
 * Fetches one establishment record from a SOAP web service and shows its fields on a full-screen
 * read-only page with a back button. onCreate first calls GetEStoreByID with an id read from a
 * static field of TextSmart_GetEstablish. That call blocks the calling thread, parses the reply
 * and stores each value in the string fields. Only after it returns does onCreate bind the text
 * views and copy those strings into them. If the call fails, the fields keep their empty defaults
 * and the page shows blanks.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.encryption;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressWarnings("deprecation")
public class TextSmart_ViewEstblishment extends Activity implements View.OnClickListener {
	private TextView  Name;
	private TextView address;
	private TextView city;
	private TextView state;
	private TextView zipCode;
	private TextView latitide;
	private TextView longitude;
	private TextView EstType;
	private TextView SIC;
	private TextView PhoneNumber;
	private TextView email;
	private TextView PriceCode;
	private TextView volume;
	private TextView EstId;
	private TextView expiryDate;

	
	private Button back;
	
	/**
	 * Each value starts as an empty string, so a failed or empty lookup leaves the matching view
	 * blank rather than null.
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
	
	

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.view_establish);
		// This must run before the setText block below, which reads the fields this call fills;
		// the string it returns is not used here.
		GetEStoreByID(TextSmart_GetEstablish.EstablishMentId);
		
		Name = (TextView) findViewById(R.id.est_name);
		address = (TextView) findViewById(R.id.address);
		city = (TextView) findViewById(R.id.city);
		state = (TextView) findViewById(R.id.state);
		zipCode = (TextView) findViewById(R.id.zipCode);
		latitide = (TextView) findViewById(R.id.lat);
		longitude = (TextView) findViewById(R.id.longitude);
		EstType = (TextView) findViewById(R.id.EstType);
		SIC = (TextView) findViewById(R.id.sic);
		PhoneNumber = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.emnail);
		PriceCode = (TextView) findViewById(R.id.priceCode);
		volume = (TextView) findViewById(R.id.vol);
		EstId = (TextView) findViewById(R.id.EstID);
		expiryDate = (TextView) findViewById(R.id.exyDate);
		
		// Any exception while setting text is caught and ignored, so the views after the failing
		// one stay unset.
		try{
			Name.setText(nameValue);
			address.setText(addValue);
			city.setText(cityValue);
			state.setText(stateValue);
			zipCode.setText(zipcodeValue);
			latitide.setText(lat);
			longitude.setText(lon);
			EstType.setText(estTypeValue);
			SIC.setText(SICVlauye);
			PhoneNumber.setText(number);
			email.setText(emailText);
			PriceCode.setText(priceCod);
			volume.setText(vol);
			EstId.setText(EstablishId);
			expiryDate.setText(setExpiryDate);
		}catch (Exception e) {
		}
		

		back = (Button) findViewById(R.id.homeBack);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Only the back button is registered with this listener, so a click on it closes the page.
		if (v == back) {
			finish();
		}

		
	}
	/**
	 * Sends the id, encrypted by encryption.encryptString, as the Id parameter of a SOAP 1.1 call,
	 * then parses the GetEStoreByIDResult list into the instance fields. It returns the response
	 * text, or an empty string if the call fails before that text is read; each exception is
	 * logged and swallowed.
	 */
	public String GetEStoreByID(String Id)
    {

        String METHOD_NAME = "GetEStoreByID";
        String SOAP_ACTION = "http://ns.example/GetEStoreByID";
        SoapObject request = new SoapObject(
                        "http://ns.example/", METHOD_NAME);

            request.addProperty("Id", encryption.encryptString(Id));
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
      
        // Marks the envelope for a .NET ASMX service, so ksoap2 encodes the request the way such
        // services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport  = new HttpTransportSE("http://www.service.example/Android/BlackBerryServices.asmx?wsdl");
        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        String response ="";
        try {
             androidHttpTransport.call(SOAP_ACTION, envelope);
             SoapObject result = (SoapObject) envelope.bodyIn;
             Log.e("response: ", result+"");
             response = envelope.getResponse().toString();
        
           
             SoapObject resultList = (SoapObject) result.getProperty("GetEStoreByIDResult");
             
             int elementCount1 = resultList.getPropertyCount();

    		if (elementCount1 > 0) {
 

  			// Each element overwrites the same fields, so with several records the last one wins;
  			// with none, the fields keep their defaults.
  			for (int j = 0; j < elementCount1; j++) {
 				
  				SoapObject event_list = (SoapObject) resultList.getProperty(j);
  				
  				// In ksoap2, getProperty by name throws for a missing property, which jumps to the
  				// catch and leaves the remaining fields unchanged.
  				nameValue=event_list.getProperty("EName").toString();
  				addValue=event_list.getProperty("EAddres").toString();
  				cityValue=event_list.getProperty("City").toString();
  				stateValue=event_list.getProperty("State").toString();
  				zipcodeValue=event_list.getProperty("ZipCode").toString();
  				lat=event_list.getProperty("ELat").toString();
  				lon=event_list.getProperty("ELong").toString();
  				estTypeValue=event_list.getProperty("EType").toString();
  				SICVlauye=event_list.getProperty("SIC").toString();
  				number=event_list.getProperty("Phone").toString();
  				emailText=event_list.getProperty("Email").toString();
  				priceCod=event_list.getProperty("PriceCode").toString();
  				vol=event_list.getProperty("ESentVol").toString();
  				EstablishId=event_list.getProperty("EID").toString();
  				setExpiryDate=event_list.getProperty("ExpDate").toString();
  				
  				

  			}
  		}
        } catch(Exception e) {
               Log.e("Exception ==========", e.toString());
         }
        return response;
}

}
