/*
 * Reads a flat XML reply with SAX and keeps the text of each known element in its own string
 * field, which a getter then returns. startElement records the element's name in TAG and empties
 * the text buffer. characters adds each delivered piece to that buffer and, in the branch whose
 * name equals TAG, stores the whole buffer. endElement clears TAG, so text outside an element is
 * dropped. Three sets of parent mode start and stop times get extra handling: "-1" becomes
 * "NoNumber", and a pm AMPM element adds 12 to the hour stored before it. On a new instance a
 * getter returns its field's initial value until its element has been read, so the values are
 * complete only after the parse ends.
 */
package com.galvilia.everyonetexts;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the result of a parse. No method here resets the fields, so parsing a second reply with
 * the same instance keeps every value that the second reply does not overwrite.
 */
public class Text_Q_Web extends DefaultHandler {
	
	/**
	 * Holds the local name of the element being read. startElement sets it and endElement clears
	 * it, so text between elements (line breaks, indents) is ignored. The empty value matches no
	 * element, so text before the first element is ignored too.
	 */
	private String TAG="";

	/**
	 * The current element's text read so far: SAX may deliver it in several characters() calls.
	 */
	private String TAGVALUE = "NoNumber";
	
	
	/**
	 * Settings below come in pairs: a flag that startElement sets for the element of the same
	 * name, and a string that characters fills with that element's text. The string's initial
	 * value is what its getter, where it has one, returns if the element never appears. Defaults
	 * differ: "NoNumber" here, and "0.0", "0", "false", "true" or "" elsewhere.
	 */
	private String distanceFromParentOrPhone = "NoNumber";
	private boolean DistFromPrtOrPh = false;
	
	/**
	 * Filled from latCurLoc and kept as text. Nothing here parses it, so "0.0" comes back as a
	 * string when the element is missing.
	 */
	private String currentLatitude = "0.0";
	private boolean latCurLoc = false;
	
	private String currentLongitude = "0.0";
	private boolean LongCurLoc = false;
	
	private boolean Status = false;
	/**
	 * Filled from the Status element and returned by getStatus.
	 */
	private String webStatus = "NoNumber";
	
	/**
	 * Starts as "true", so a reply without PaymentSubscriptionStatus reads as "true" in
	 * getPaymentSubscriptionStatus rather than as a marker like "NoNumber".
	 */
	private boolean PaymentSubscriptionStatus = true;
	private String PaymentSubscription = "true";
	
	
	private boolean strDeviceName = true;
	/**
	 * Filled from strDeviceName; empty until that element is read.
	 */
	private String DeviceName = "";
	
	private boolean Login = false;
	private boolean strDeviceId = false;
	/**
	 * Filled from strDeviceId and returned by getLoginUserDeviceID.
	 */
	private String loginDeviceID = "";
	
	private boolean ParentMode = false;
	/**
	 * Filled from ParentMode and returned by getGeneralSettingParentMode; starts as "0".
	 */
	private String isParentMode = "0";
	
	private boolean MonitorDrive = false;
	private String isMonitorDrive = "false";
	
	private boolean Awards = false;
	private String isAwards = "false";
	
	private boolean Deals = false;
	private String isDeals = "false";
	
	private boolean SMSContent = false;
	private String isSMSContent = "false";
	
	private boolean PhoneUsageCloud = false;
	private String isPhoneUsageCloud = "false";
	
	private boolean MonitorLoc = false;
	private String isMonitorLoc = "false";
	
	private boolean Battery = false;
	private String isBattery = "0";
	
	private boolean Verification = false;
	private String isVerification = "false";
	
	private boolean Email = false;
	/**
	 * Filled from Email. Unlike most settings it starts empty rather than "false".
	 */
	private String isEmail = "";
	
	private boolean Weather = false;
	private String isWeather = "false";
	
	private boolean RecordEmail = false;
	private String isRecordEmail = "false";
	
	private boolean isPsnRMode = false;
	/**
	 * Filled from the element named isPsnRMode, the same name as the flag above, and returned by
	 * getGeneralSettingPassangerMode.
	 */
	private String isPassangerMode = "false";
	
	private boolean ChildPhoneNumber = false;
	/**
	 * Filled from ChildPhoneNumber and returned by getGeneralSettingChildPhoneNumber. It is a
	 * different field from remoteChildPhone, which getChildPhoneNumber returns.
	 */
	private String remoteChildPhoneNumber = "NoNumber";
	
	private boolean CarMoving = false;
	private String isCarMoving = "0";
		
	private boolean Scheduler = false;
	private String isScheduler = "0";
	
	private boolean GPSOff = false;
	private String isGPSOff = "0";
	
	private boolean AutoReply = false;
	private String isAutoReply = "0";
	
	private boolean Proximity = false;
	private String isProximity = "0";
	
	private boolean Emergency = false;
	/**
	 * Filled from Emergency and returned by getGeneralSettingEmergencyContact. It is separate from
	 * remoteEmergencyContactNumber further down.
	 */
	private String isEmergency = "0";
	
	
    
    /************Contacts******************/
	
    private boolean ChildPhone = false;
    /**
     * Filled from ChildPhone and returned by getChildPhoneNumber.
     */
    private String remoteChildPhone = "NoNumber";
    
    private boolean ParentPhone1 = false;
    /**
     * Filled from either ParentPhone1 or ParentPhone. If a reply holds both, the one later in the
     * document wins.
     */
    private String remoteParentPhone1 = "NoNumber";
    
    private boolean ParentPhone2 = false;
    private String remoteParentPhone2 = "NoNumber";
    
    private boolean RelativePhone1 = false;
    private String remoteRelativePhone1 = "NoNumber";
    
    private boolean RelativePhone2 = false;
    private String remoteRelativePhone2 = "NoNumber";
    
    private boolean MonitorOne = false;
    private String remoteMonitorOne = "NoNumber";
    
    private boolean Miscellaneous = false;
    private String remoteMiscellaneous = "NoNumber";
    
    private boolean ActivateContact = false;
    private String remoteActivateContact = "NoNumber";
    
    private boolean HmAddress = false;
    /**
     * Filled from HmAddress and returned by getHomeAddress.
     */
    private String remoteHomeAddress = "NoNumber";


    private boolean DistancefromHm = false;
    /**
     * Filled from DistancefromHm and returned by getDistanceRestricted.
     */
    private String distanceAllowed = "NoNumber";
    
    private boolean NotifyParent = false;
    private String setNotifyParent = "0";
    
    private boolean NotifyChild = false;
    private String setNotifyChild = "0";
    
    /********* remote safedriving score**********************************/	
    private boolean GDLCheck = false;
    /**
     * Filled from GDL and returned by getGDLStatus.
     */
    private String setGDL = "0";
    
    private boolean SafetyTrackCheck = false;
    private String setTrack = "false";
    
    private boolean trackTitleCheck = false;
    /**
     * Starts as "Track", and setdate below starts as "10". The other track fields start as "0" or
     * "false".
     */
    private String setTitle = "Track";
    
    private boolean dateCheck = false;
    private String setdate = "10";
    
    private boolean monthCheck = false;
    private String setmonth = "0";
    
    private boolean yearCheck = false;
    private String setyear = "0";
    
    private boolean DurCheck = false;
    private String setDuration = "0";
    
    
    private boolean HourCheck = false;
    private String setHour = "0";
    
    private boolean MinutesCheck = false;
    private String setMint = "0";
    
    private boolean TimeInterValCheck = false;
    private String setTimeInterval = "0";
    
    private boolean speedValCheck = false;
    /**
     * Filled from SetSpeed and returned by getSpeedStatus.
     */
    private String Speedval = "0";
    
    private boolean ImageCheck = false;
    /**
     * Filled from AddUrl and returned by getImageStatus; setAdText below comes from AddText.
     */
    private String setImage = "0";
    
    private boolean AdTextCheck = false;
    private String setAdText = "0";
    
    /**************latitude longitude of parent*****************************/
    private boolean latparent = false;
    /**
     * Filled from latparent; homeAddressLongitude below comes from Longparent.
     */
    private String homeAddressLatitude = "NoNumber";

    private boolean Longparent = false;
	private String homeAddressLongitude = "NoNumber";

	
    private boolean ProximityMode = false;
	/**
	 * Filled from ProximityMode and returned by getProximityActivationStatus. It is separate from
	 * isProximity, which comes from Proximity.
	 */
	private String setProximityActivation = "0";
	
	/**Parent Mode settings***********************************/
	//**First Set************************************
	private boolean StartParentMode1Hr = false;
	/**
	 * Each time set keeps hour, minute and AMPM as text. An hour or minute of "-1" is stored as
	 * "NoNumber". The hour is raised by 12 when its AMPM element reads pm, so the hour getters
	 * return 24-hour text. The second and third sets follow the same rules.
	 */
	private String firstStartParentModeHour = "NoNumber";
	
	private boolean StartParentMode1Min = false;
	private String firstStartParentModeMinute = "NoNumber";
	
	private boolean StartParentMode1AMPM = false;
	/**
	 * Stored as received. No getter returns it; it only decides whether the hour gets shifted.
	 */
	private String firstStartParentModeAMPM = "NoNumber";
	
	private boolean StopParentMode1Hr = false;
	private String firstStopParentModeHour = "NoNumber";
	
	private boolean StopParentMode1Min = false;
	private String firstStopParentModeMinute = "NoNumber";
	
	private boolean StopParentMode1AMPM = false;
	private String firstStopParentModeAMPM = "NoNumber";
	
	
	//**Second Set************************************
	private boolean StartParentMode2Hr = false;
	private String secondStartParentModeHour = "NoNumber";
	
	private boolean StartParentMode2Min = false;
	private String secondStartParentModeMinute = "NoNumber";
	
	private boolean StartParentMode2AMPM = false;
	private String secondStartParentModeAMPM = "NoNumber";
	
	private boolean StopParentMode2Hr = false;
	private String secondStopParentModeHour = "NoNumber";
	
	private boolean StopParentMode2Min = false;
	private String secondStopParentModeMinute = "NoNumber";
	
	private boolean StopParentMode2AMPM = false;
	private String secondStopParentModeAMPM = "NoNumber";
	
	//**Third Set************************************
	private boolean StartParentMode3Hr = false;
	private String thirdStartParentModeHour = "NoNumber";
	
	private boolean StartParentMode3Min = false;
	private String thirdStartParentModeMinute = "NoNumber";
	
	private boolean StartParentMode3AMPM = false;
	private String thirdStartParentModeAMPM = "NoNumber";
	
	private boolean StopParentMode3Hr = false;
	private String thirdStopParentModeHour = "NoNumber";
	
	private boolean StopParentMode3Min = false;
	private String thirdStopParentModeMinute = "NoNumber";
	
	private boolean StopParentMode3AMPM = false;
	private String thirdStopParentModeAMPM = "NoNumber";
	
	
	private boolean ActivateSchedular = false;
	/**
	 * Filled from ActivateSchedular and returned by getSchedularActivationStatus. It is separate
	 * from isScheduler, which comes from Scheduler.
	 */
	private String isSchedularActivated = "0";
	
	private boolean MedicalEmergency= false;
	/**
	 * The two emergency numbers start as "0", not "NoNumber" like the contact phones.
	 */
	private String remoteMedicalEmergencyNumber = "0";
	
	private boolean EmergencyContact= false;
	private String remoteEmergencyContactNumber = "0";
	
	
	
    //===========Starting Elements===============================//
	public void startElement(String nameSpaceURI,String localName,String qName,Attributes atts) throws SAXException{
		
		// Matching uses localName. SAX supplies a local name only when namespace processing is on;
		// without it, the qualified name stands in. The flags set here are cleared again in
		// endElement.
		if (localName.length() == 0) localName = qName;
		// The tests are separate ifs, so each runs for every element. Since the names are
		// distinct, at most one flag is set per call; ParentPhone and ParentPhone1 share a flag.
		if (localName.equals("ActivateSchedular"))
			ActivateSchedular=true;
		

		//**Third Set************************************
		if (localName.equals("StartParentMode3Hr"))
			StartParentMode3Hr=true;
		
		if (localName.equals("StartParentMode3Min"))
			StartParentMode3Min=true;
		
		if (localName.equals("StartParentMode3AMPM"))
			StartParentMode3AMPM=true;
		
		if (localName.equals("StopParentMode3Hr"))
			StopParentMode3Hr=true;
		
		if (localName.equals("StopParentMode3Min"))
			StopParentMode3Min=true;
		
		if (localName.equals("StopParentMode3AMPM"))
			StopParentMode3AMPM=true;
		//**Second Set************************************
		
		if (localName.equals("StartParentMode2Hr"))
			StartParentMode2Hr=true;

		if (localName.equals("StartParentMode2Min"))
			StartParentMode2Min=true;

		if (localName.equals("StartParentMode2AMPM"))
			StartParentMode2AMPM=true;

		if (localName.equals("StopParentMode2Hr"))
			StopParentMode2Hr=true;

		if (localName.equals("StopParentMode2Min"))
			StopParentMode2Min=true;

		if (localName.equals("StopParentMode2AMPM"))
			StopParentMode2AMPM=true;
		//**First Set************************************

		if (localName.equals("StartParentMode1Hr"))
			StartParentMode1Hr=true;

		if (localName.equals("StartParentMode1Min"))
			StartParentMode1Min=true;

		if (localName.equals("StartParentMode1AMPM"))
			StartParentMode1AMPM=true;

		if (localName.equals("StopParentMode1Hr"))
			StopParentMode1Hr=true;

		if (localName.equals("StopParentMode1Min"))
			StopParentMode1Min=true;

		if (localName.equals("StopParentMode1AMPM"))
			StopParentMode1AMPM=true;
		
		//**End******************************************
		
		TAG=localName;
		// Emptying the buffer here keeps earlier text out of this element's value. Example: after
		// <Status>1</Status> the buffer holds "1" plus any whitespace; without this reset,
		// <Battery>80</Battery> would store that text followed by "80". TAG now names this
		// element, so a nested child replaces TAG, and once the child ends TAG is empty, so the
		// parent's text after the child is not stored.
		TAGVALUE="";

		if (localName.equals("Login"))
			Login=true;

		if (localName.equals("strDeviceId"))
			strDeviceId=true;

		if (localName.equals("Status"))
			Status=true;

		if (localName.equals("PaymentSubscriptionStatus"))
			PaymentSubscriptionStatus=true;

		if (localName.equals("strDeviceName"))
			strDeviceName=true;

		
		if (localName.equals("ParentMode"))
			ParentMode=true;
		
		if (localName.equals("Battery"))
			Battery=true;
		
		if (localName.equals("Verification"))
			Verification=true;
		
		if (localName.equals("MonitorDrive"))
			MonitorDrive=true;

		if (localName.equals("Awards"))
			Awards=true;

		if (localName.equals("SMSContent"))
			SMSContent=true;
		
		if (localName.equals("PhoneUsageCloud"))
			PhoneUsageCloud=true;
		
		if (localName.equals("Deals"))
			Deals=true;
		
		if (localName.equals("MonitorLoc"))
			MonitorLoc=true;
		
		if (localName.equals("Weather"))
			Weather=true;
		
		if (localName.equals("Email"))
			Email=true;
		
		if (localName.equals("RecordEmail"))
			RecordEmail=true;
		
		if (localName.equals("isPsnRMode"))
			isPsnRMode=true;
		
		if (localName.equals("ChildPhoneNumber"))
			ChildPhoneNumber=true;
		if (localName.equals("CarMoving"))
			CarMoving=true;
		if (localName.equals("Scheduler"))
			Scheduler=true;
		if (localName.equals("GPSOff"))
			GPSOff=true;
		if (localName.equals("AutoReply"))
			AutoReply=true;
		if (localName.equals("Proximity"))
			Proximity=true;
		if (localName.equals("Emergency"))
			Emergency=true;		
		/******************************Contacts***********************************************/
				
		if (localName.equals("ChildPhone"))
            ChildPhone=true;
        
		// ParentPhone is accepted as another name for ParentPhone1.
		if (localName.equals("ParentPhone1")||localName.equals("ParentPhone"))
            ParentPhone1=true;
        
		if (localName.equals("ParentPhone2"))
            ParentPhone2=true;
        
        if (localName.equals("RelativePhone1"))
            RelativePhone1=true;
            
        if (localName.equals("RelativePhone2"))
            RelativePhone2=true;
            
        if (localName.equals("MonitorOne"))
            MonitorOne=true;        
        
        if (localName.equals("Miscellaneous"))
            Miscellaneous=true;
        
        if (localName.equals("ActivateContact"))
            ActivateContact=true;
        
		if (localName.equals("HmAddress"))
            HmAddress=true;
		if (localName.equals("NotifyParent"))
            NotifyParent=true;
		if (localName.equals("NotifyChild"))
            NotifyChild=true;
        
		if (localName.equals("GDL"))
			GDLCheck=true;
		if (localName.equals("SafetyTrackStatus"))
			SafetyTrackCheck=true;        
		if (localName.equals("TrackTitle"))
			trackTitleCheck=true;
		if (localName.equals("TrackDate"))
			dateCheck=true;
		if (localName.equals("TrackMonth"))
			monthCheck=true;	        
		if (localName.equals("TrackYear"))
			yearCheck=true;
    	if (localName.equals("TimeDuration"))
    		DurCheck=true;    	
		if (localName.equals("TrackHour"))
    		HourCheck=true;
	    if (localName.equals("TrackMinute"))
	        MinutesCheck=true;
    	if (localName.equals("TimeInterval"))
	        TimeInterValCheck=true;
    	if (localName.equals("SetSpeed"))
	        speedValCheck=true;
    	if (localName.equals("AddUrl"))
	        ImageCheck=true;
    	if (localName.equals("AddText"))
	        AdTextCheck=true;
    	if (localName.equals("latparent"))
	        latparent=true;
    	if (localName.equals("Longparent"))
	        Longparent=true;
    	if (localName.equals("ProximityMode"))
	        ProximityMode=true;
    	if (localName.equals("DistancefromHm"))
	        DistancefromHm=true;
    	if (localName.equals("latCurLoc"))
	        latCurLoc=true;
    	if (localName.equals("LongCurLoc"))
	        LongCurLoc=true;
    	if (localName.equals("DistFromPrtOrPh"))
	        DistFromPrtOrPh=true;
    	if (localName.equals("MedicalEmergency"))
	        MedicalEmergency=true;
    	if (localName.equals("EmergencyContact"))
	        EmergencyContact=true;
	}
	//===============Characters=============================//	

	public void characters(char[] ch,int start,int length){
		
		// The pieces are joined, so ch holds the element's whole text so far. Only the branch whose
		// name equals TAG runs, and it replaces its field with that text.
		TAGVALUE=TAGVALUE+new String(ch,start,length);
		// After this line start is 0 and length covers the buffer, so every branch below copies
		// the full text so far. Example: if "0412" arrives as "04" then "12", the first call
		// stores "04" and the second overwrites it with "0412".
		ch=TAGVALUE.toCharArray(); start=0; length=ch.length;
		// TAG names at most one element, so at most one branch below runs per call. The order of
		// the branches does not matter; only the order of the elements in the reply does.
		if (TAG.equals("ActivateSchedular"))
			isSchedularActivated=new String(ch,start,length);
		
		//**Third Set ***********************************************************
		// A PM value shifts the already parsed hour into 24-hour form
			if (TAG.equals("StartParentMode3AMPM")){
			thirdStartParentModeAMPM=new String(ch,start,length);
				// The hour must be read before this AMPM element, because the shift works on the
				// hour already stored. Example: StartParentMode3Hr "7" then AMPM "PM" gives "19",
				// while "am" leaves "7". If the hour is still "NoNumber" because it was absent or
				// -1, or is not a number, parseInt throws and the hour is set to "NoNumber".
				try{
					if(thirdStartParentModeAMPM.equalsIgnoreCase("pm")){
						if(thirdStartParentModeHour.equals("-1"))
							thirdStartParentModeHour = "NoNumber";
						else
							thirdStartParentModeHour = String.valueOf(Integer.parseInt(thirdStartParentModeHour)+12);
					}
				}catch (NumberFormatException e) {
					thirdStartParentModeHour = "NoNumber";
				}
			}

		if (TAG.equals("StartParentMode3Min")){
			thirdStartParentModeMinute=new String(ch,start,length);
			// Minutes are kept as text and only "-1" is replaced, so "05" stays "05".
			if(thirdStartParentModeMinute.equals("-1"))
				thirdStartParentModeMinute = "NoNumber";
		}
		
		if (TAG.equals("StartParentMode3Hr")){
			// Uses the same "-1" rule as the minute. A later pm AMPM element turns this text into
			// its 24-hour form.
			thirdStartParentModeHour=new String(ch,start,length);
			if(thirdStartParentModeHour.equals("-1"))
				thirdStartParentModeHour = "NoNumber";
		}	

		//StopParentMode3AMPM
		if (TAG.equals("StopParentMode3AMPM")){
			thirdStopParentModeAMPM=new String(ch,start,length);
			
			// Same shift as the start time: StopParentMode3Hr "9" then pm gives "21". A missing,
			// -1 or non-numeric hour ends as "NoNumber".
			try{
				if(thirdStopParentModeAMPM.equalsIgnoreCase("pm")){
					thirdStopParentModeHour = String.valueOf(Integer.parseInt(thirdStopParentModeHour)+12);
				}
			}catch (NumberFormatException e) {
				thirdStopParentModeHour = "NoNumber";
			}
			
		}
		
		if (TAG.equals("StopParentMode3Hr")){
		thirdStopParentModeHour=new String(ch,start,length);
		
		if(thirdStopParentModeHour.equals("-1"))
			thirdStopParentModeHour = "NoNumber";
		
	}	
		
	if (TAG.equals("StopParentMode3Min")){
	thirdStopParentModeMinute=new String(ch,start,length);
	
	if(thirdStopParentModeMinute.equals("-1"))
		thirdStopParentModeMinute = "NoNumber";
	
}	
		
		
		
		//**Second Set ******************************************************************************************************************
		if (TAG.equals("StartParentMode2AMPM")){
			secondStartParentModeAMPM=new String(ch,start,length);

			// Shifts secondStartParentModeHour by 12 on pm, with the same order rule and
			// "NoNumber" fallback as the third set.
			try{
				if(secondStartParentModeAMPM.equalsIgnoreCase("pm")){
					secondStartParentModeHour = String.valueOf(Integer.parseInt(secondStartParentModeHour)+12);
				}
			}catch (NumberFormatException e) {
				secondStartParentModeHour = "NoNumber";
			}
				
		

	}	

		
		
	if (TAG.equals("StartParentMode2Min")){
		secondStartParentModeMinute=new String(ch,start,length);
		
		if(secondStartParentModeMinute.equals("-1"))
			secondStartParentModeMinute = "NoNumber";
}	
	
	// If this element comes after StartParentMode2AMPM, its text replaces the hour unshifted. The
	// shift only sees the hour stored at the time the AMPM text arrives.
	if (TAG.equals("StartParentMode2Hr")){
		secondStartParentModeHour=new String(ch,start,length);
		
		if(secondStartParentModeHour.equals("-1"))
			secondStartParentModeHour = "NoNumber";
	}	
		
		
	if (TAG.equals("StopParentMode2AMPM")){
		secondStopParentModeAMPM=new String(ch,start,length);
		
		// Same pm shift for the second stop hour: "10" then pm gives "22".
		try{
			if(secondStopParentModeAMPM.equalsIgnoreCase("pm")){
				secondStopParentModeHour = String.valueOf(Integer.parseInt(secondStopParentModeHour)+12);
			}
		}catch (NumberFormatException e) {
			secondStopParentModeHour = "NoNumber";
		}

}	
	
	if (TAG.equals("StopParentMode2Hr")){
		secondStopParentModeHour=new String(ch,start,length);
		
		if(secondStopParentModeHour.equals("-1"))
			secondStopParentModeHour = "NoNumber";
		
	}	
		
	if (TAG.equals("StopParentMode2Min")){
		secondStopParentModeMinute=new String(ch,start,length);
		
		if(secondStopParentModeMinute.equals("-1"))
			secondStopParentModeMinute = "NoNumber";
	
}	

		
		//**First Set ******************************************************************************************************************
		if (TAG.equals("StartParentMode1AMPM")){
			firstStartParentModeAMPM=new String(ch,start,length);
			
			// Same pm shift for the first start hour: "3" then pm gives "15".
			try{
				if(firstStartParentModeAMPM.equalsIgnoreCase("pm")){
					firstStartParentModeHour = String.valueOf(Integer.parseInt(firstStartParentModeHour)+12);
				}
			}catch (NumberFormatException e) {
				firstStartParentModeHour = "NoNumber";
			}
				
		

	}
	
	// If this element arrives after StartParentMode1AMPM, its text replaces the shifted value and
	// the hour stays as received.
	if (TAG.equals("StartParentMode1Hr")){
		firstStartParentModeHour=new String(ch,start,length);
		
		if(firstStartParentModeHour.equals("-1"))
			firstStartParentModeHour = "NoNumber";
		
	}	
		

	
	if (TAG.equals("StartParentMode1Min")){
		firstStartParentModeMinute=new String(ch,start,length);
		
		if(firstStartParentModeMinute.equals("-1"))
			firstStartParentModeMinute = "NoNumber";
		
}

	if (TAG.equals("StopParentMode1AMPM")){
		firstStopParentModeAMPM=new String(ch,start,length);
		
		// Same pm shift for the first stop hour, with "NoNumber" when the stored hour cannot be
		// parsed.
		try{
			if(firstStopParentModeAMPM.equalsIgnoreCase("pm")){
				firstStopParentModeHour = String.valueOf(Integer.parseInt(firstStopParentModeHour)+12);
			}
		}catch (NumberFormatException e) {
			firstStopParentModeHour = "NoNumber";
		}
				
}
	
	if (TAG.equals("StopParentMode1Hr")){
		firstStopParentModeHour=new String(ch,start,length);
		
		if(firstStopParentModeHour.equals("-1"))
			firstStopParentModeHour = "NoNumber";
		
	}	
		
	
	if (TAG.equals("StopParentMode1Min")){
		firstStopParentModeMinute=new String(ch,start,length);
		
		if(firstStopParentModeMinute.equals("-1"))
			firstStopParentModeMinute = "NoNumber";
	
}

		//**End****************************************************************************************************************
		
		if (TAG.equals("Status"))
			webStatus=new String(ch,start,length);
		
		// These plain branches copy the buffer as-is, with no trimming or parsing. For example,
		// <Battery> 80 </Battery> stores " 80 ", and the getter returns it that way.
		if (TAG.equals("PaymentSubscriptionStatus"))
			PaymentSubscription=new String(ch,start,length);
		
		if (TAG.equals("strDeviceName"))
			DeviceName=new String(ch,start,length);
		
				
		if (TAG.equals("strDeviceId"))
			loginDeviceID=new String(ch,start,length);
		
		if (TAG.equals("ParentMode"))
			isParentMode=new String(ch,start,length);
		
		if (TAG.equals("Battery"))
			isBattery=new String(ch,start,length);
		
		if (TAG.equals("Verification"))
			isVerification=new String(ch,start,length);
		
		if (TAG.equals("MonitorDrive"))
			isMonitorDrive=new String(ch,start,length);
		
		if (TAG.equals("Awards"))
			isAwards=new String(ch,start,length);
		
		if (TAG.equals("Deals"))
			isDeals=new String(ch,start,length);
		
		if (TAG.equals("SMSContent"))
			isSMSContent=new String(ch,start,length);
		
		if (TAG.equals("PhoneUsageCloud"))
			isPhoneUsageCloud=new String(ch,start,length);
		
		if (TAG.equals("MonitorLoc"))
			isMonitorLoc=new String(ch,start,length);
		
		if (TAG.equals("Weather"))
			isWeather=new String(ch,start,length);
		
		if (TAG.equals("Email"))
			isEmail=new String(ch,start,length);
		
		if (TAG.equals("RecordEmail"))
			isRecordEmail=new String(ch,start,length);
		
		if (TAG.equals("isPsnRMode"))
			isPassangerMode=new String(ch,start,length);
		
		// ChildPhoneNumber fills remoteChildPhoneNumber, while ChildPhone fills remoteChildPhone;
		// the two have separate getters.
		if (TAG.equals("ChildPhoneNumber"))
			remoteChildPhoneNumber=new String(ch,start,length);
		
		if (TAG.equals("CarMoving"))
			isCarMoving=new String(ch,start,length);
		
		if (TAG.equals("Scheduler"))
			isScheduler=new String(ch,start,length);
		
		if (TAG.equals("GPSOff"))
			isGPSOff=new String(ch,start,length);
		
		if (TAG.equals("AutoReply"))
			isAutoReply=new String(ch,start,length);

		if (TAG.equals("Proximity"))
			isProximity=new String(ch,start,length);

		if (TAG.equals("Emergency"))
			isEmergency=new String(ch,start,length);
		
		/************************Contacts*********************************************************************/
				
		if (TAG.equals("ChildPhone"))
            remoteChildPhone=new String(ch,start,length);
		
			// Both names write remoteParentPhone1, so the later element in the reply wins.
			if (TAG.equals("ParentPhone1")||TAG.equals("ParentPhone"))
            remoteParentPhone1=new String(ch,start,length);
        
			if (TAG.equals("ParentPhone2"))
			remoteParentPhone2=new String(ch,start,length);
		
				if (TAG.equals("RelativePhone1"))
			remoteRelativePhone1=new String(ch,start,length);
		
				if (TAG.equals("RelativePhone2"))
			remoteRelativePhone2=new String(ch,start,length);
		
				if (TAG.equals("MonitorOne"))
			remoteMonitorOne=new String(ch,start,length);
		
				if (TAG.equals("Miscellaneous"))
			remoteMiscellaneous=new String(ch,start,length);
		
				if (TAG.equals("ActivateContact"))
			remoteActivateContact=new String(ch,start,length);
		
				if (TAG.equals("HmAddress"))
			remoteHomeAddress=new String(ch,start,length);
		
				if (TAG.equals("NotifyParent"))
			setNotifyParent=new String(ch,start,length);
		
				if (TAG.equals("NotifyChild"))
			setNotifyChild=new String(ch,start,length);
		/*******************************remote safedriving score**********************************************/
		
		if (TAG.equals("GDL"))
			setGDL=new String(ch,start,length);
		
		if (TAG.equals("SafetyTrackStatus"))
			setTrack=new String(ch,start,length);
		
		if (TAG.equals("TrackTitle"))
			setTitle=new String(ch,start,length);
		
		if (TAG.equals("TrackDate"))
			setdate=new String(ch,start,length);
		
		if (TAG.equals("TrackMonth"))
			setmonth=new String(ch,start,length);
		
		if (TAG.equals("TrackYear"))
			setyear=new String(ch,start,length);
		
		if (TAG.equals("TimeDuration"))
			setDuration=new String(ch,start,length);
		
		if (TAG.equals("TrackHour"))
			setHour=new String(ch,start,length);
		
		if (TAG.equals("TrackMinute"))
			setMint=new String(ch,start,length);
		
		if (TAG.equals("TimeInterval"))
			setTimeInterval=new String(ch,start,length);
		
		if (TAG.equals("SetSpeed"))
			Speedval=new String(ch,start,length);
		
		// AddUrl text goes to setImage, which getImageStatus returns.
		if (TAG.equals("AddUrl"))
			setImage=new String(ch,start,length);
		
		if (TAG.equals("AddText"))
			setAdText=new String(ch,start,length);
		
		
		if (TAG.equals("latparent"))
			homeAddressLatitude=new String(ch,start,length);
		
		if (TAG.equals("Longparent"))
			homeAddressLongitude=new String(ch,start,length);
		
		if (TAG.equals("ProximityMode"))
			setProximityActivation=new String(ch,start,length);
		
		

		if (TAG.equals("DistancefromHm"))
			distanceAllowed=new String(ch,start,length);

		// Coordinates stay as text; nothing here converts them to numbers.
		if (TAG.equals("latCurLoc"))
			currentLatitude=new String(ch,start,length);

		if (TAG.equals("LongCurLoc"))
			currentLongitude=new String(ch,start,length);

		if (TAG.equals("DistFromPrtOrPh"))
			distanceFromParentOrPhone=new String(ch,start,length);
		
		// EmergencyContact and MedicalEmergency fill separate numbers; the Emergency element above
		// fills isEmergency instead.
		if (TAG.equals("EmergencyContact"))
			remoteEmergencyContactNumber=new String(ch,start,length);
		

		if (TAG.equals("MedicalEmergency"))
			remoteMedicalEmergencyNumber=new String(ch,start,length);
	}
	
	//============End===================================//

	public void endElement(String namespaceURI,String localName,String qName) throws SAXException{
		
		// Clears the flags and TAG; the stored text stays.
		TAG="";
		// TAG was cleared before the name is resolved, for every end tag, known or not, so
		// whitespace after an element never reaches a field. The buffer keeps growing with that
		// whitespace, but nothing stores it before the next startElement empties it.
		if (localName.length() == 0) localName = qName;
		if (localName.equals("ActivateSchedular"))
			ActivateSchedular=false;
				
		//**Third Set **************************************************
		if (localName.equals("StartParentMode3Hr"))
			StartParentMode3Hr=false;
		
		if (localName.equals("StartParentMode3Min"))
			StartParentMode3Min=false;
		
		if (localName.equals("StartParentMode3AMPM"))
			StartParentMode3AMPM=false;
		
		if (localName.equals("StopParentMode3Hr"))
			StopParentMode3Hr=false;
		
		if (localName.equals("StopParentMode3Min"))
			StopParentMode3Min=false;
		
		if (localName.equals("StopParentMode3AMPM"))
			StopParentMode3AMPM=false;
		
		//**Second Set **************************************************		
		if (localName.equals("StartParentMode2Hr"))
			StartParentMode2Hr=false;

		if (localName.equals("StartParentMode2Min"))
			StartParentMode2Min=false;

		if (localName.equals("StartParentMode2AMPM"))
			StartParentMode2AMPM=false;

		if (localName.equals("StopParentMode2Hr"))
			StopParentMode2Hr=false;

		if (localName.equals("StopParentMode2Min"))
			StopParentMode2Min=false;

		if (localName.equals("StopParentMode2AMPM"))
			StopParentMode2AMPM=false;
		
		//**First Set **************************************************
		if (localName.equals("StartParentMode1AMPM"))
			StartParentMode1AMPM=false;
		
		if (localName.equals("StartParentMode1Hr"))
			StartParentMode1Hr=false;
		
		if (localName.equals("StartParentMode1Min"))
			StartParentMode1Min=false;
		
		if (localName.equals("StopParentMode1Hr"))
			StopParentMode1Hr=false;

		if (localName.equals("StopParentMode1Min"))
			StopParentMode1Min=false;

		if (localName.equals("StopParentMode1AMPM"))
			StopParentMode1AMPM=false;
	
		
		//****End****************************************************
		
		if (localName.equals("Login"))
			Login=false;
		
		if (localName.equals("strDeviceId"))
			strDeviceId=false;
		
		if (localName.equals("Status"))
			Status=false;
		
		if (localName.equals("PaymentSubscriptionStatus"))
			PaymentSubscriptionStatus=false;

		if (localName.equals("strDeviceName"))
			strDeviceName=false;

		
		if (localName.equals("ParentMode"))
			ParentMode=false;
		
		if (localName.equals("Battery"))
			Battery=false;
		
		if (localName.equals("Verification"))
			Verification=false;
		
		if (localName.equals("MonitorDrive"))
			MonitorDrive=false;

		if (localName.equals("Awards"))
			Awards=false;

		if (localName.equals("Deals"))
			Deals=false;

		if (localName.equals("SMSContent"))
			SMSContent=false;
		
		if (localName.equals("PhoneUsageCloud"))
			PhoneUsageCloud=false;
		
		if (localName.equals("MonitorLoc"))
			MonitorLoc=false;
				
		if (localName.equals("Weather"))
			Weather=false;

		if (localName.equals("Email"))
			Email=false;

		if (localName.equals("RecordEmail"))
			RecordEmail=false;
		
		if (localName.equals("isPsnRMode"))
			isPsnRMode=false;
		
		if (localName.equals("ChildPhoneNumber"))
			ChildPhoneNumber=false;
			
		if (localName.equals("CarMoving"))
			CarMoving=false;
		
		if (localName.equals("Scheduler"))
			Scheduler=false;

		if (localName.equals("GPSOff"))
			GPSOff=false;

		if (localName.equals("AutoReply"))
			AutoReply=false;
		
		if (localName.equals("Proximity"))
			Proximity=false;
		
		if (localName.equals("Emergency"))
			Emergency=false;
		/************************Contacts*********************************************************************/
				
		if (localName.equals("ChildPhone"))
            ChildPhone=false;
        
			if (localName.equals("ParentPhone1")||localName.equals("ParentPhone"))
            ParentPhone1=false;
        
			if (localName.equals("ParentPhone2"))
            ParentPhone2=false;
        
				if (localName.equals("RelativePhone1"))
            RelativePhone1=false;
            
				if (localName.equals("RelativePhone2"))
            RelativePhone2=false;
            
				if (localName.equals("MonitorOne"))
            MonitorOne=false;        
        
				if (localName.equals("Miscellaneous"))
            Miscellaneous=false;
        
				if (localName.equals("ActivateContact"))
            ActivateContact=false;
        
				if (localName.equals("HmAddress"))
            HmAddress=false;
        
				if (localName.equals("NotifyParent"))
            NotifyParent=false;
        
				if (localName.equals("NotifyChild"))
            NotifyChild=false;
        
		if (localName.equals("GDL"))
			GDLCheck=false;
		
		if (localName.equals("SafetyTrackStatus"))
			SafetyTrackCheck=false;        
		if (localName.equals("TrackTitle"))
			trackTitleCheck=false;
		if (localName.equals("TrackDate"))
			dateCheck=false;
		if (localName.equals("TrackMonth"))
			monthCheck=false;	        
		if (localName.equals("TrackYear"))
			yearCheck=false;
	    if (localName.equals("TimeDuration"))
			DurCheck=false;    	
		if (localName.equals("TrackHour"))
			HourCheck=false;
	    if (localName.equals("TrackMinute"))
	        MinutesCheck=false;
	    if (localName.equals("TimeInterval"))
	        TimeInterValCheck=false;
	    if (localName.equals("AddUrl"))
	        ImageCheck=false;
	    if (localName.equals("AddText"))
	        AdTextCheck=false;
	    if (localName.equals("latparent"))
	        latparent=false;
	    if (localName.equals("Longparent"))
	        Longparent=false;
	    if (localName.equals("ProximityMode"))
	        ProximityMode=false;

    	if (localName.equals("DistancefromHm"))
	        DistancefromHm=false;
    	

    	if (localName.equals("latCurLoc"))
	        latCurLoc=false;

    	if (localName.equals("LongCurLoc"))
	        LongCurLoc=false;

    	if (localName.equals("DistFromPrtOrPh"))
	        DistFromPrtOrPh=false;
    	
    	if (localName.equals("MedicalEmergency"))
	        MedicalEmergency=false;

    	if (localName.equals("EmergencyContact"))
	        EmergencyContact=false;
	}
	
	/**
	 * Text of ActivateSchedular, or "0" if it never appeared.
	 */
	public String getSchedularActivationStatus(){
		return isSchedularActivated;
	}
	
	
	/**
	 * Returns the first start hour as stored. It is 24-hour text if a pm AMPM element followed the
	 * hour, and "NoNumber" if the hour was absent, -1, or not a number when the shift ran. The
	 * other hour getters follow the same rules for their sets.
	 */
	public String getFirstStartHour(){
		return firstStartParentModeHour;
	}
	
	public String getFirstStopHour(){
		return firstStopParentModeHour;
	}
	
	/**
	 * Returns the minute as received, or "NoNumber" when it is absent or -1.
	 */
	public String getFirstStartMinute(){
		return firstStartParentModeMinute;
	}
	
	public String getFirstStopMinute(){
		return  firstStopParentModeMinute;
	}


	
	/**
	 * Hour of the second set, formed as described for getFirstStartHour.
	 */
	public String getSecondStartHour(){
		return secondStartParentModeHour;
	}
	
	public String getSecondStopHour(){
		return secondStopParentModeHour;
	}
	
	public String getSecondStartMinute(){
		return secondStartParentModeMinute;
	}
	
	public String getSecondStopMinute(){
		return secondStopParentModeMinute;
	}

	
	/**
	 * Hour of the third set, formed as described for getFirstStartHour.
	 */
	public String getThirdStartHour(){
		return thirdStartParentModeHour;
	}
	
	public String getThirdStopHour(){
		return thirdStopParentModeHour;
	}
	
	public String getThirdStartMinute(){
		return thirdStartParentModeMinute;
	}
	
	public String getThirdStopMinute(){
		return thirdStopParentModeMinute;
	}

	
	/**
	 * Text of the Status element; "NoNumber" until it is read.
	 */
	public String getStatus(){
		return webStatus;
	}
	
	/**
	 * Returns "true" when the reply has no PaymentSubscriptionStatus.
	 */
	public String getPaymentSubscriptionStatus(){
		return PaymentSubscription;
	}
	

	
	/**
	 * Empty when strDeviceName is missing.
	 */
	public String getDeviceName(){
		return DeviceName;
	}
	
	/*******************************contacts************************************************/
	public String getActivateContact(){
		return remoteActivateContact;
	}
	public String getMiscellaneous(){
		return remoteMiscellaneous;
	}
	public String getMonitorOne(){
		return remoteMonitorOne;
	}
	
	public String getRelativePhone2(){
		return remoteRelativePhone2;
	}
	public String getRelativePhone1(){
		return remoteRelativePhone1;
	}
	public String getParentPhone2(){
		return remoteParentPhone2;
	}
	/**
	 * Returns text from ParentPhone1 or ParentPhone, whichever came last.
	 */
	public String getParentPhone1(){
		return remoteParentPhone1;
	}
	/**
	 * Returns the ChildPhone text, not the ChildPhoneNumber text, which
	 * getGeneralSettingChildPhoneNumber returns.
	 */
	public String getChildPhoneNumber(){
		return remoteChildPhone;
	}
	
	/**
	 * Text of strDeviceId; empty if absent.
	 */
	public String getLoginUserDeviceID(){
		return loginDeviceID;
	}
	
	
	public String getHomeAddress(){
		return remoteHomeAddress;
	}

	/****remote safety driving status********************/
	
	public String getDistanceRestricted(){
		// Text of DistancefromHm as a string; "NoNumber" if absent.
		return distanceAllowed;
	}

	public String getNotifyParentStatus(){
		return setNotifyParent;
	}
	
	public String getNotifyChildStatus(){
		return setNotifyChild;
	}
	
	
	
	
	public String getGDLStatus(){
		return setGDL;
	}
	
	public String getTrackStatus(){
		return setTrack;
	}	    
	/**
	 * Returns "Track" when TrackTitle is missing.
	 */
	public String getTitleStatus(){
		return setTitle;
	}	
	/**
	 * Defaults to "10" rather than "0" when TrackDate is missing.
	 */
	public String getDateStatus(){
		return setdate;
	}
	public String getMonStatus(){
		return setmonth;
	}
	public String getYearStatus(){
		return setyear;
	}
	public String getDurStatus(){
		return setDuration;
	}	
	public String getHourStatus(){
		return setHour;
	}
	public String getMintStatus(){
		return setMint;
	}
	public String getTimeInterStatus(){
		return setTimeInterval;
	}	
	/**
	 * Text of SetSpeed; "0" if absent.
	 */
	public String getSpeedStatus(){
		return Speedval;
	}
	/**
	 * Returns the AddUrl text.
	 */
	public String getImageStatus(){
		return setImage;
	}
	public String getAdTextStatus(){
		return setAdText;
	}	
	
	/**
	 * Text of ProximityMode, not of Proximity; getGeneralSettingProximity returns that one.
	 */
	public String getProximityActivationStatus(){
		return setProximityActivation;
	}
	
	
	/**
	 * Text of latparent, or "NoNumber" if absent, unlike the current location, which defaults to
	 * "0.0".
	 */
	public String getHomeLatitude(){
		return homeAddressLatitude;
	}
	
	
	public String getHomeLongitude(){
		return homeAddressLongitude;
	}
	/**************************General settings*********************/
	
	public String getGeneralSettingPassangerMode(){
		// Text of the isPsnRMode element.
		return isPassangerMode;
	}
	
	public String getGeneralSettingParentMode(){
		return isParentMode;
	}
	
	public String getGeneralSettingBatteryMode(){
		return isBattery;
	}
	
	public String getGeneralSettingVerification(){
		return isVerification;
	}
	
	public String getGeneralSettingMonitorDriving(){
		return isMonitorDrive;
	}
	
	public String getGeneralSettingAwards(){
		return isAwards;
	}
	
	public String getGeneralSettingDeals(){
		return isDeals;
	}
	
	public String getGeneralSettingPhoneCloud(){
		return isPhoneUsageCloud;
	}
	
	public String getGeneralSettingSMSContent(){
		return isSMSContent;
	}
	
	public String getGeneralSettingMonitorLoc(){
		return isMonitorLoc;
	}
	
	
	public String getGeneralSettingWeather(){
		return isWeather;
	}

	/**
	 * Empty string, not "false", when Email is missing.
	 */
	public String getGeneralSettingEmail(){
		return isEmail;
	}

	public String getGeneralSettingisRecordEmail(){
		return isRecordEmail;
	}
	
	/**
	 * Text of ChildPhoneNumber; getChildPhoneNumber returns the ChildPhone text instead.
	 */
	public String getGeneralSettingChildPhoneNumber(){
		return remoteChildPhoneNumber;
	}
	
	
	public String getGeneralSettingCarMovingMode(){
		return isCarMoving;
	}
	
	public String getGeneralSettingGPSOff(){
		return isGPSOff;
	}

	public String getGeneralSettingAutoReply(){
		return isAutoReply;
	}
	
	/**
	 * Text of Proximity, separate from getProximityActivationStatus.
	 */
	public String getGeneralSettingProximity(){
		return isProximity;
	}

	/**
	 * Returns the Emergency element's text, not a phone number; getEmergencyContactNumber returns
	 * that.
	 */
	public String getGeneralSettingEmergencyContact(){
		return isEmergency;
	}

	/**
	 * Text of Scheduler, separate from getSchedularActivationStatus.
	 */
	public String getGeneralSettingSceduling(){
		return isScheduler;
	}
	
	
	
	/**
	 * Returns "0.0" until latCurLoc is read; the value is not parsed.
	 */
	public String getCurrentLatitude(){
		return currentLatitude;
	}
	
	public String getCurrentLongitude(){
		return currentLongitude;
	}
	
	/**
	 * Text of DistFromPrtOrPh; "NoNumber" if absent.
	 */
	public String getDistFromPrtOrPh(){
		return distanceFromParentOrPhone;
	}
	
	
	/**
	 * Text of EmergencyContact; "0" if absent.
	 */
	public String getEmergencyContactNumber(){
		return remoteEmergencyContactNumber;
	}
	
	/**
	 * Text of MedicalEmergency; "0" if absent.
	 */
	public String getMedicalEmergencyNumber(){
		return remoteMedicalEmergencyNumber;
	}
}
