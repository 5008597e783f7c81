/*
 * Shows banner (image) messages in a full-screen list, with buttons to switch to the text, voice
 * and video message screens. On creation it first has TextSmart_HistorySearch or
 * TextSmart_DisplayText load messages, then binds a list whose rows read welcomeScreen's shared
 * lists by row position, so those lists must stay in step. Tapping a row stores its device id and
 * message id in static fields and opens the banner detail list. Tapping a row's image opens the
 * image screen and marks the message as read. An endless-scroll listener only redraws the rows
 * when the end of the list is reached.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.util.ArrayList;

public class TextSmart_DsiplayBanner extends Activity implements OnClickListener
{
	private ListView mListView;
	/**
	 * These are public static, so values picked here stay set after this activity starts the next
	 * screen; msgURL holds the banner address of the last image tapped.
	 */
	public static String BannerURL,msgURL="";
	/**
	 * This is static selection state: msgID starts at "0" and senderDevcie at a fixed default
	 * until a row is chosen.
	 */
	public static String msgSubject="",msgText="",senderName="",ProfilePicURl,msgID="0",senderDevcie="000000000000000",senderDeviceId;
	private Button videoMsg, voiceMsg,home,textMsg;
	public listAdapter listAdpter;

	/**
	 * Only the adapter's constructor gets this list; rows are counted and filled from
	 * welcomeScreen.Message instead, so the single entry added below is not what the rows display.
	 */
	ArrayList<String> arr = new ArrayList<String>();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		getWindow().setFlags( LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.photo_notification );
		
		// In history mode (set by the establishment screen's History button), messages are
		// searched with the saved time range and user name, and only while messageWebCheck is
		// true; otherwise the normal banner inbox is fetched. This runs before the adapter is set,
		// so the first layout sees whatever was loaded.
		if(TextSmart_GetEstablish.storeMessageHistory)
		{
			if(TextSmart_HistorySearch.messageWebCheck)
			TextSmart_HistorySearch.SearchHistrory(TextSmart_HistorySearch.TimeRange, TextSmart_HistorySearch.SDAUsername, "Banner");
		}else
		TextSmart_DisplayText.GetMessages("Banner");
		
		// This is set back to true after the check, so a false value skips the history search for
		// one creation only.
		TextSmart_HistorySearch.messageWebCheck = true;
		
		videoMsg = (Button) findViewById( R.id.videoMsg );
		videoMsg.setOnClickListener( this );

		voiceMsg = (Button) findViewById( R.id.voiceMsg );
		voiceMsg.setOnClickListener( this );
		
		home = (Button) findViewById( R.id.homeBack );
		home.setOnClickListener( this );

		textMsg = (Button) findViewById( R.id.textMsg );
		textMsg.setOnClickListener( this );

		arr.add( "Work in Progress" );

		mListView = (ListView) findViewById( R.id.textMsgList );
		listAdpter = new listAdapter( TextSmart_DsiplayBanner.this, arr );
		mListView.setAdapter( listAdpter );
		
		mListView.setOnItemClickListener( new OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, final int position, long id )
			{
				try
				{
					// The dialog shows for a fixed 2000 ms before the row's ids are read and the
					// next screen starts; position is final so the delayed Runnable uses the
					// tapped row.
					final ProgressDialog progressDialog = new ProgressDialog( TextSmart_DsiplayBanner.this );
					progressDialog.setMessage( "Connecting to server.Please wait................" );
					progressDialog.show();
					
					new Handler().postDelayed(new Runnable() {
					// This method will be executed once the timer is over
				  public void run() 
				   {
					senderDevcie = welcomeScreen.messageDeviceId.get(position).toString();
					msgID = welcomeScreen.intMessageID.get(position).toString();
					TextSmart_DisplayText.lastIndex = position;
					startActivity(new Intent(TextSmart_DsiplayBanner.this, TextSmart_DisplayBannerList.class));
					progressDialog.cancel();
				   }
				}, 2000 );
					
				}
				catch ( Exception e )
				{
					Log.e( "Media Exception======", e.toString() );
				}
			}
		} );
	 
	    mListView.setOnScrollListener(new EndlessScrollListener());
	    TextSmart_AdminLogin.setMessageCheck(getApplicationContext());
	}

	/**
	 * Near the list end this only calls notifyDataSetChanged and loads no data itself. loading
	 * starts true and becomes false the first time totalItemCount rises above previousTotal, which
	 * also counts one page.
	 */
	public class EndlessScrollListener implements OnScrollListener
	{
        private int visibleThreshold = 0;
        private int currentPage = 0;
        
        private int previousTotal = 0;
        private boolean loading = true;

        public EndlessScrollListener() 
        {
        }
        
        public EndlessScrollListener(int visibleThreshold) 
        {
            this.visibleThreshold = visibleThreshold;
        }

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
        if (loading ) 
        {
            if ( totalItemCount > previousTotal) 
            {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }

        // Worked example with visibleThreshold 0: 10 rows, 10 visible and first visible 0 give 10
        // - 10 <= 0, so a refresh runs. loading is then set true and stays true until
        // totalItemCount grows past previousTotal, so the same end position does not refresh
        // again.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) 
        {
        	//here we check if we need to load more data
            final ProgressDialog progressDialog = new ProgressDialog( TextSmart_DsiplayBanner.this );
    		progressDialog.setMessage( "Please wait................" );
    		progressDialog.show();
    				
    		// Creating the delay to display the progress dialog
    		new Handler().postDelayed( new Runnable()
    		{
    			// This method will be executed once the timer is over
    			public void run()
    			{
    				int page = currentPage + 1;
    				listAdpter.notifyDataSetChanged();
    				progressDialog.cancel();
    			}
    		}, 500 );
    		
            loading = true;
        }
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){}
	}
	
	@Override
	public void onClick( View display )
	{
		// The video, voice and text buttons each open their sibling screen and finish this one;
		// home only finishes.
		if ( display == videoMsg )
		{
			startActivity( new Intent( TextSmart_DsiplayBanner.this, TextSmart_DisplayVideo.class ) );
			finish();
		}
		if ( display == voiceMsg )
		{
			startActivity( new Intent( TextSmart_DsiplayBanner.this, TextSmart_DisplayAudio.class ) );
			finish();
		}
		if(display == home)
		{
			finish();
		}
		if(display == textMsg)
		{
			startActivity( new Intent( TextSmart_DsiplayBanner.this, TextSmart_DisplayText.class ) );
			finish();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Rows are redrawn on return only when MessageStatus has entries.
		if(welcomeScreen.MessageStatus.size()>0)
		listAdpter.notifyDataSetChanged();
	}
	
	public class listAdapter extends BaseAdapter
	{
		private Activity activity;
		private ArrayList<String> _items;
		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;
		
		public listAdapter( Activity activity, ArrayList<String> _items )
		{
			this.activity = activity;
			this._items = _items;
			inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			imageLoader=new ImageLoader(getApplicationContext());
		}

		/**
		 * The row count is the size of welcomeScreen.Message; getItem and getItemId just return
		 * the position.
		 */
		@Override
		public int getCount()
		{
			return welcomeScreen.Message.size();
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
			// Children are inflated and looked up only for a new row; recycled views reuse the
			// holder stored in their tag. Each new row gets the default icon and a hidden reply
			// button.
			if ( convertView == null )
			{
				convertView = inflater.inflate(	R.layout.voice_msg_items, null );
				_holder = new ViewHolder();
				_holder._image = (ImageView) convertView.findViewById( R.id.textIcon );
				_holder.userName = (TextView) convertView.findViewById( R.id.userInfo );
				_holder._image.setImageBitmap(((BitmapDrawable) getResources()
						.getDrawable(R.drawable.icon)).getBitmap());
				_holder.reply = (Button) convertView.findViewById( R.id.replyVoice );
				_holder.reply.setVisibility(View.GONE);
				_holder.dateTime = (TextView) convertView.findViewById( R.id.dateTime );
				convertView.setTag( _holder );
			}
			else
			{
				_holder = (ViewHolder) convertView.getTag();
			}
			
			try 
			{
				final ViewHolder holder = _holder;
				
				// Listeners are set on every bind, not just at inflation, so that a recycled view
				// captures the current position.
				_holder.reply.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						// Copies the row's device id and subject into the statics before opening
						// the send screen.
						if(v == holder.reply)
						{
							senderDevcie = welcomeScreen.messageDeviceId.get(position).toString();
							msgSubject = welcomeScreen.MessageSubject.get(position).toString();
							Log.e("Devcie id  ",senderDevcie );
							startActivity( new Intent( TextSmart_DsiplayBanner.this, TextSmart_SendBanner.class ) );
						}
					}
				});
				
				_holder._image.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						try
						{
							final ProgressDialog progressDialog = new ProgressDialog( listAdapter.this.activity );
							progressDialog.setMessage( "Connecting to server.Please wait................" );
							progressDialog.show();
							
							// Creating the delay to display the progress dialog
							new Handler().postDelayed( new Runnable()
							{
								// This method will be executed once the timer is over
								public void run()
								{
									// After 100 ms the image screen opens with this row's banner
									// address. If the stored status is not "1", the server is told
									// the message is now "1", with errors ignored. The local entry
									// at the same index is then replaced with "1" by remove then
									// add, which keeps it aligned with the other position-indexed
									// lists, and the rows redraw.
									msgURL = welcomeScreen.Message.get(position);
									startActivity( new Intent( TextSmart_DsiplayBanner.this, TextSmart_DisplayImage.class ) );
									String msgStatus = welcomeScreen.MessageStatus.get(position);
				    				if(msgStatus.trim().compareTo("1")!=0)
				    				{
				    					try {TextSmart_DisplayText.UpdateMsgesStatus(welcomeScreen.intMessageID.get(position).toString(),"1");}catch(Exception ex){}
				    					welcomeScreen.MessageStatus.remove(position);
					    				welcomeScreen.MessageStatus.add(position, "1");
					    				listAdpter.notifyDataSetChanged();
				    				}
					    			
									progressDialog.dismiss();
								}
							}, 100 );
						}
						catch ( Exception e )
						{
							Log.e( "Media Exception======", e.toString() );
						}
					}
				});	
				
				// Any exception while binding, such as a shared list shorter than Message, is
				// caught below and logged, and the row is returned partly filled.
				_holder.userName.setText("Sent By: "+welcomeScreen.FullName.get(position));
				_holder.dateTime.setText(welcomeScreen.SendingDate.get(position).toString());
				_holder._image.setTag(welcomeScreen.Message.get(position).toString());
				imageLoader.DisplayImage(welcomeScreen.Message.get(position).toString(), activity, _holder._image);
				
				// Outside history mode, both labels take their colour from
				// TextSmart_DisplayText.ColorCode for the row's status. In history mode the sender
				// line is rewritten as "Sent To:", replacing the "Sent By:" text set above.
				if(!TextSmart_GetEstablish.storeMessageHistory)
				{
					int getColorcode = TextSmart_DisplayText.ColorCode(welcomeScreen.MessageStatus.get(position).toString());
					_holder.userName.setTextColor(getColorcode);
					_holder.dateTime.setTextColor(getColorcode);
				}
				else _holder.userName.setText("Sent To: "+welcomeScreen.FullName.get(position));
				
			} catch (Exception e) 
			{
				Log.e("Image Exception === ", e.toString());
			}
			return convertView;
		}
		
		class ViewHolder
		{
		  public ImageView _image;
		  private Button del,reply,block;
		  public TextView textMsg,dateTime,textMsgSubject,userName;
		}
	}
}
