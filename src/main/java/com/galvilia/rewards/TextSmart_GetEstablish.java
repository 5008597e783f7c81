/*
 * Lists the establishments linked to this device and routes each one to the reward, history and
 * setup screens. On creation the six static parallel lists are replaced with empty ones and the
 * adapter is bound to them. A handler runs the SOAP fetch 3000 ms later, which fills all six lists
 * in the same order per element and refreshes the rows. Every row and tap reads the lists by the
 * same position and sets static fields such as EstablishMentId, EstablishIndex,
 * updateEtsablishmnet and storeMessageHistory before starting the next activity.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.encryption;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TextSmart_GetEstablish extends Activity implements OnClickListener
{
	private Button addEstablishmnet,back;
	private ListView mListView;
	public ListAdapter listAdpter;
	/**
	 * These are parallel lists: index i in each describes the same establishment, while the
	 * adapter counts EstablishmentName only.
	 */
	public static ArrayList<String> EstablishmentName,EstablishmentId,EstAddress,EstLat,EstLon,EstType;
	public static String EstablishMentId="0";
	public static int EstablishIndex = 0;
	/**
	 * storeMessageHistory is true only from a History button tap until this screen resumes; the
	 * banner screen reads it to choose history mode.
	 */
	public static boolean updateEtsablishmnet = false,storeMessageHistory;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		getWindow().setFlags( LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.get_establishment );
		
		EstablishmentName = new ArrayList<String>();
		EstablishmentId= new ArrayList<String>();
		EstAddress = new ArrayList<String>();
		EstLat = new ArrayList<String>();
		EstLon = new ArrayList<String>();
		EstType = new ArrayList<String>();
		
		// The list stays empty until the delayed fetch fills it, so a toast shows in the meantime.
		Toast.makeText(getApplicationContext(), "Plese wait...................", Toast.LENGTH_LONG).show();
		// This method will be executed once the timer is over
		Handler handler = new Handler();
		Runnable r = new Runnable() 
		{
		   public void run() 
		   {
			   GetEstablishmentStoreByDeviceID();
		   }
		};

		handler.postDelayed(r, 3000);
		
		mListView = (ListView) findViewById( R.id.lvMes );
		listAdpter = new ListAdapter( TextSmart_GetEstablish.this, EstablishmentName );
		mListView.setAdapter( listAdpter );
		
		// Tapping a list item waits 2000 ms, then opens the establishment view with that row's id.
		mListView.setOnItemClickListener( new OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, final int position, long id )
			{
				try
				{
					final ProgressDialog progressDialog = new ProgressDialog( TextSmart_GetEstablish.this );
					progressDialog.setMessage( "Connecting to server.Please wait................" );
					progressDialog.show();
					
					new Handler().postDelayed(new Runnable() {
					// This method will be executed once the timer is over
				  public void run() 
				   {
				    EstablishMentId = EstablishmentId.get(position).toString();
				    startActivity(new Intent(TextSmart_GetEstablish.this, TextSmart_ViewEstblishment.class));
				    progressDialog.dismiss();
				   }
				}, 2000 );
					
				}
				catch ( Exception e )
				{
					Log.e( "Media Exception======", e.toString() );
				}
			}
		} );

		addEstablishmnet = (Button) findViewById( R.id.AddEstablishment );
		addEstablishmnet.setOnClickListener( this );
		
		back = (Button) findViewById( R.id.backEstblish );
		back.setOnClickListener( this );
	}//end of the oncreate method

	@Override
	protected void onResume()
	{
		super.onResume();
		// back from the history screens
		storeMessageHistory = false;
	}
	 
	@Override
	public void onClick( View v )
	{
		if ( v == addEstablishmnet )
		{
			// An empty id with updateEtsablishmnet false opens the setup screen for a new
			// establishment, unlike a row-body tap, which sets the row's id and true; this screen
			// then finishes.
			EstablishMentId = "";
			updateEtsablishmnet = false;
			startActivity( new Intent( TextSmart_GetEstablish.this, TextRewards_setup.class ) );
			finish();
		}
		if(v == back)
		{
			finish();
		}
	}
	
	/**
	 * Sends the encrypted device id and parses each returned element's name, id, address,
	 * latitude, longitude and type. It returns the raw response text, or "" if the call or the
	 * response read throws.
	 */
	public String GetEstablishmentStoreByDeviceID()
	{ 
		final String METHOD_NAME = "GetEstablishmentStoreByDeviceID"; 
		final String SOAP_ACTION = "http://messaging.example/GetEstablishmentStoreByDeviceID";

		SoapObject Request = new SoapObject( "http://messaging.example/", METHOD_NAME );
		
		Request.addProperty( "DeviceId", encryption.encryptString(TextSmart_RewardLogin.EstdeviceID) );
		Log.e("DeviceID === ",encryption.encryptString(TextSmart_RewardLogin.EstdeviceID));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// ksoap2's dotNet mode encodes the request for .NET-style web services.
		envelope.dotNet = true;
		envelope.setOutputSoapObject( Request );

		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.messaging.example/Android/BlackBerryServices.asmx?wsdl");	
		androidHttpTransport.setXmlVersionTag( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
		String response ="";
		try 
		{
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject result = (SoapObject) envelope.bodyIn;
			Log.e("response: ", ""+result);
			// getResponse is read before the result list is parsed; its text is what the method
			// returns.
			response = envelope.getResponse().toString();
			
			SoapObject resultList = (SoapObject) result.getProperty( "GetEstablishmentStoreByDeviceIDResult" );
			int elementCount = resultList.getPropertyCount();
			
			String Etsablishment= "",EtsablishmentId= "",address="",lat="",lon="",type="";
			
			// The lists are cleared only when the server returns at least one element, so an empty
			// reply keeps whatever the lists held; when called from onCreate they are already
			// empty. If parsing throws partway, elements added before the failure stay in the
			// lists.
			if ( elementCount > 0 )
			{
				clearArrayList();
				for ( int i = 0; i < elementCount; i++ )
				{
					SoapObject event_list = (SoapObject) resultList.getProperty( i );
					Etsablishment= event_list.getProperty( "EName" ).toString();
					EtsablishmentId= event_list.getProperty( "EstablishmentId" ).toString();
					address = event_list.getProperty( "EAddres" ).toString();
					lat = event_list.getProperty( "ELat" ).toString();
					lon = event_list.getProperty( "ELong" ).toString();
					type = event_list.getProperty( "EType" ).toString();
					
					EstablishmentName.add(Etsablishment);
					EstablishmentId.add(EtsablishmentId);
					EstAddress.add(address);
					EstLat.add(lat);
					EstLon.add(lon);
					EstType.add(type);
					
					Log.e( "Rate=============", Etsablishment );
				}
			}
			
			// This is skipped when an exception is thrown above; otherwise the rows redraw after
			// every fetch.
			listAdpter.notifyDataSetChanged();
		}catch(Exception e){Log.e("Exception ==========",e.toString());}
		
		return response;
		
	}
	
	private void clearArrayList()
	{
		EstablishmentName.clear();
		EstablishmentId.clear();
		EstAddress.clear();
		EstLat.clear();
		EstLon.clear();
		EstType.clear();
	}
	
	public class ListAdapter extends BaseAdapter
	{
		private Activity activity;
		private ArrayList<String> _items;
		private LayoutInflater inflater = null;

		public ListAdapter( Activity activity, ArrayList<String> _items )
		{
			this.activity = activity;
			this._items = _items;
			inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		@Override
		public int getCount()
		{
			// The count follows EstablishmentName, so the address and type lists must be at least
			// this long or getView throws, since it has no catch.
			return EstablishmentName.size();
		}

		@Override
		public Object getItem( int position )
		{
			return position;
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			ViewHolder _holder = null;
			// A row is inflated once and its holder is then reused through the view's tag.
			if ( convertView == null )
			{
				convertView = inflater.inflate(	R.layout.establish_tem, null );
				_holder = new ViewHolder();
				_holder.Establishment = (TextView) convertView.findViewById( R.id.tvMessage );
				_holder.EstType = (TextView) convertView.findViewById( R.id.StoreType );
				_holder.address = (TextView) convertView.findViewById( R.id.address );
				_holder.getRewards = (Button) convertView.findViewById( R.id.GetRewards );
				_holder.history = (Button) convertView.findViewById( R.id.history );
				
				_holder.mainRelative = (RelativeLayout) convertView.findViewById( R.id.establish_item_relative);
				convertView.setTag( _holder );
			}
			else
			{
				_holder = (ViewHolder) convertView.getTag();
			}
			_holder.Establishment.setText(EstablishmentName.get( position ).toString());
			_holder.address.setText(EstAddress.get(position).toString());
			_holder.EstType.setText(EstType.get(position).toString());
			
			final ViewHolder holder = _holder;
			
			// Listeners are reattached on each bind so that recycled rows capture the current
			// position.
			_holder.getRewards.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(v == holder.getRewards)
					{
						// Get Rewards stores both the index and the id of the row before the
						// reward search screen opens.
						EstablishIndex=position;
						EstablishMentId = EstablishmentId.get(position).toString();
						startActivity(new Intent(TextSmart_GetEstablish.this, TextSmart_RewardSearch.class));
					}
				}
			});
			
			_holder.history.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(v == holder.history)
					{
						EstablishMentId = EstablishmentId.get(position).toString();
						// Marks history mode before opening the history search; onResume here
						// clears it again.
						storeMessageHistory = true;
						startActivity(new Intent(TextSmart_GetEstablish.this, TextSmart_HistorySearch.class));
					}
				}
				
			});

			// Tapping the row body waits 2000 ms, then opens setup in update mode with this
			// establishment's id.
			_holder.mainRelative.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					try
					{
						final ProgressDialog progressDialog = new ProgressDialog( TextSmart_GetEstablish.this );
						progressDialog.setMessage( "Connecting to server.Please wait................" );
						progressDialog.show();
						
						new Handler().postDelayed(new Runnable() {
						// This method will be executed once the timer is over
					  public void run() 
					   {
					    EstablishMentId = EstablishmentId.get(position).toString();
					    updateEtsablishmnet = true;
					    startActivity(new Intent(TextSmart_GetEstablish.this, TextRewards_setup.class));
					    progressDialog.dismiss();
					   }
					}, 2000 );
						
					}
					catch ( Exception e )
					{
						Log.e( "Media Exception======", e.toString() );
					}
				}
			});

			return convertView;
		}

		class ViewHolder
		{
			public TextView Establishment,address,EstType;
			public RelativeLayout mainRelative;
			public Button getRewards,history;
		}
	}
}//end of the main class TextSmart_GetEstablish
