/*
 * Lists saved study rooms and lets the user log in to a room, open its gate, or add, edit and
 * delete room entries. Rooms are kept in SharedPreferences as one JSON array of nine-element
 * arrays: onCreate reads them into mStudyRoomList and setPreference writes the list back after
 * every change. Each network action builds a SimpleSocket with mHandler and a request string and
 * starts it. Replies come back on the main looper, where the message title picks the login or gate
 * outcome. The list position of the last tapped row is kept in selectPosition so the reply handler
 * knows which room it belongs to.
 */
package kr.co.calleno.studyroommanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

import kr.co.calleno.studyroommanager.dialog.PasswordDialog;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.dialog.StudyRoomInformationDialog;
import kr.co.calleno.studyroommanager.fragment.FragmentMainActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends Activity {

	/**
	 * SharedPreferences key under which the whole room list is stored as one JSON array string.
	 */
	final static public String KEY_STUDY_ROOM = "study_room";
	/**
	 * Raw JSON read from preferences in onCreate; the list is rebuilt from it once and it is not
	 * written back.
	 */
	private String mRoomInfo = "";
	private ArrayList<StudyRoomListItem> mStudyRoomList;
	private ListView mStudyRoomListView;
	private StudyRoomListAdapter mAdapter;
	private Button mAdd;

	private ProgressSingleDialog progress;
	/**
	 * ASCII start-of-text and end-of-text control characters that frame each direct gate
	 * controller command.
	 */
	char STX = 0x02;
	char ETX = 0x03;
	/**
	 * Indexed by gate_relay plus an offset chosen from gate_channel. Offset 2 covers entries 2 to
	 * 9 and offset 10 covers entries 10 to 19; OffCommand below uses the same indexes for the
	 * matching release command.
	 */
	String[] OnCommand = {"C2","C6","0","1","2","3","4","5","6","7","C02","C12","C22","C32","C42","C52","C62","C72","C82","C92"};
	String[] OffCommand = {"C3","C7","0","1","2","3","4","5","6","7","C03","C13","C23","C33","C43","C53","C63","C73","C83","C93"};
	/**
	 * Last framed command sent straight to the gate controller; the delayed off step overwrites
	 * it.
	 */
	String sendString = "";

	public SendData mSendData = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Preferences file and key must match setPreference, or saved rooms will not be found on
		// the next launch.
		SharedPreferences pref = getSharedPreferences("StudyRoomManager", MODE_PRIVATE);
		mRoomInfo = pref.getString(KEY_STUDY_ROOM, "");
		try {
			// The list is created before parsing so that missing or malformed JSON still leaves an
			// empty, usable list when JSONException is caught.
			mStudyRoomList = new ArrayList<StudyRoomListItem>();
			JSONArray narray = new JSONArray(mRoomInfo);
			for(int i=0;i<narray.length();i++){
				// Field order here is the order setPreference writes: name, room ip, room port,
				// gate ip, gate port, channel, relay, password, id.
				JSONArray room_array = new JSONArray(narray.get(i).toString());
				StudyRoomListItem item = new StudyRoomListItem();
				item.room_name = room_array.get(0).toString();
				item.room_ip = room_array.get(1).toString();
				item.room_port = room_array.get(2).toString();
				item.gate_ip = room_array.get(3).toString();
				item.gate_port = room_array.get(4).toString();
				// Channel and relay are stored as numbers and parsed back to ints; they later
				// index OnCommand and OffCommand.
				item.gate_channel = Integer.parseInt(room_array.get(5).toString());
				item.gate_relay =  Integer.parseInt(room_array.get(6).toString());
				item.room_password = room_array.get(7).toString();
				item.room_id = room_array.get(8).toString();
				mStudyRoomList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mAdd = (Button)findViewById(R.id.bt_add);
		mAdd.setOnClickListener(mOnClickListener);
		mStudyRoomListView = (ListView)findViewById(R.id.lv_study_room_list);
		createAdapter();
	}

	/**
	 * Builds a new adapter over the current list. The delete, edit and add paths call this after
	 * changing the list to refresh the rows.
	 */
	private void createAdapter(){
		mAdapter = new StudyRoomListAdapter(this,mStudyRoomList);
		mAdapter.setOnClickListener(mAdapterClickListener);
		mStudyRoomListView.setAdapter(mAdapter);
	}

	/**
	 * Row index of the last tap, read again in mHandler when a login reply arrives; a later tap
	 * changes which room a pending reply is matched to.
	 */
	private int selectPosition;
	SimpleSocket ssocket;
	/**
	 * gateIP, gatePort and PacketData are set by the channel 2 gate path and read by SendData.
	 */
	String gateIP;
	int gatePort;
	String PacketData;
	
	/**
	 * Bound to the main looper so SimpleSocket callbacks can touch dialogs, toasts and activities
	 * directly.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message inputMessage) {
			switch (inputMessage.what) {
			case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
				Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
				break;
			case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
				hideLoadingProgress();
				Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
				break;
			case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
				hideLoadingProgress();
				String msg = (String) inputMessage.obj;
				Log.e("SIMSOCK_DATA", msg);
				// Element 0 is the reply title and element 1 its body, which Constant.getObject
				// splits into a status and a message.
				String[] msgTitle = Constant.getTitle(msg);
				if(msgTitle[0].equals("로그인요청")){
					String[] reqLogin = Constant.getObject(msgTitle[1]);
					if(reqLogin[0].equals("OK")){
						Intent intent = new Intent(getApplicationContext(), FragmentMainActivity.class);
						// The room at selectPosition is passed to the next screen, so it must
						// still be the row that started this login.
						intent.putExtra("study_room_data", mStudyRoomList.get(selectPosition));
						startActivity(intent);
						if(passdialog != null && passdialog.isShowing()){
							passdialog.dismiss();
						}
						// Saves any credentials stored by the remember option before this login.
						setPreference();
					}else if(reqLogin[0].equals("NOK")){
						if(passdialog != null && passdialog.isShowing()){
							passdialog.dismiss();
						}
						// On a rejected login, a fresh password dialog replaces any open one so
						// the user can retry. The same remember-or-clear rules apply as in the row
						// click path.
						passdialog = new PasswordDialog(MainActivity.this);
						passdialog.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(v.getId() == R.id.bt_cancel){
									passdialog.dismiss();
								}else if(v.getId() == R.id.bt_confirm){
									if(passdialog.getID().isEmpty()){
										Toast.makeText(MainActivity.this, "아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
									}else if(passdialog.getPassword().isEmpty()){
										Toast.makeText(MainActivity.this, "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
									}else{
										if(passdialog.getCheckState()){
											mStudyRoomList.get(selectPosition).room_password = passdialog.getPassword();
											mStudyRoomList.get(selectPosition).room_id = passdialog.getID();
										}else{
											mStudyRoomList.get(selectPosition).room_password = "";
											mStudyRoomList.get(selectPosition).room_id = "";
										}
										showLoadingProgress();
										ssocket = new SimpleSocket(mStudyRoomList.get(selectPosition).room_ip, Integer.parseInt(mStudyRoomList.get(selectPosition).room_port), mHandler, "로그인요청|" + passdialog.getID() + ";" + passdialog.getPassword());
										ssocket.start();
									}
								}
							}
						});
						passdialog.show();
						// Stored credentials are cleared and saved so the next tap on this row
						// asks again instead of reusing the rejected pair.
						mStudyRoomList.get(selectPosition).room_password = "";
						mStudyRoomList.get(selectPosition).room_id = "";
						setPreference();
						// reqLogin[1] holds the server's reason text for the rejection.
						Toast.makeText(MainActivity.this, reqLogin[1], Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MainActivity.this, "알수없는 에러", Toast.LENGTH_SHORT).show();		
					}
				}else if(msgTitle[0].equals("게이트열기")){
					String[] reqGate = Constant.getObject(msgTitle[1]);
					if(reqGate[0].equals("OK")){
						Toast.makeText(MainActivity.this, "성공", Toast.LENGTH_SHORT).show();
					}else if(reqGate[0].equals("NOK")){
						Toast.makeText(MainActivity.this, reqGate[1], Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MainActivity.this, "알수없는 에러", Toast.LENGTH_SHORT).show();		
					}
				}else{
					// Any reply whose title is neither login nor gate open is reported as a plain
					// success.
					Toast.makeText(MainActivity.this, "전송 성공", Toast.LENGTH_SHORT).show();
				}
				break;
			case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
				String sMsg = (String) inputMessage.obj;
				Log.e("SIMSOCK_SEND", sMsg);
				break;
			case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
				hideLoadingProgress();
				Toast.makeText(MainActivity.this, "연결 에러", Toast.LENGTH_SHORT).show();		
				break;
			}
		}
	};
	
	PasswordDialog passdialog;
	private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each row view carries its list position as its tag. The position is final because
			// the nested dialog listeners use it later.
			final int position = (Integer)v.getTag();
			selectPosition = position;
			if(v.getId() == R.id.ll_main){
				//들어가기
				if(mStudyRoomList.get(position).room_password != null && (!mStudyRoomList.get(position).room_password.isEmpty() || !mStudyRoomList.get(position).room_id.isEmpty())){
					showLoadingProgress();
					ssocket = new SimpleSocket(mStudyRoomList.get(position).room_ip, Integer.parseInt(mStudyRoomList.get(position).room_port), mHandler, "로그인요청|" + mStudyRoomList.get(position).room_id + ";" + mStudyRoomList.get(position).room_password);
					ssocket.start();
				}else{
					passdialog = new PasswordDialog(MainActivity.this);
					passdialog.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(v.getId() == R.id.bt_cancel){
								passdialog.dismiss();
							}else if(v.getId() == R.id.bt_confirm){
								if(passdialog.getID().isEmpty()){
									Toast.makeText(MainActivity.this, "아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
								}else if(passdialog.getPassword().isEmpty()){
									Toast.makeText(MainActivity.this, "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
								}else{

									// When the remember box is checked the typed pair is kept on
									// the item, otherwise it is blanked. Either way the typed pair
									// is what gets sent.
									if(passdialog.getCheckState()){
										mStudyRoomList.get(position).room_password = passdialog.getPassword();
										mStudyRoomList.get(position).room_id = passdialog.getID();
									}else{
										mStudyRoomList.get(position).room_password = "";
										mStudyRoomList.get(position).room_id = "";
									}
									showLoadingProgress();
									ssocket = new SimpleSocket(mStudyRoomList.get(position).room_ip, Integer.parseInt(mStudyRoomList.get(position).room_port), mHandler, "로그인요청|" + passdialog.getID() + ";" + passdialog.getPassword());
									ssocket.start();
								}
							}
						}
					});
					passdialog.show();
				}
			}else if(v.getId() == R.id.bt_open){
				//열리
				QuestionDialog questiondialog = new QuestionDialog(MainActivity.this);
				questiondialog.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getId() == R.id.bt_cancel){
							questiondialog.dismiss();
						}else if(v.getId() == R.id.bt_yes){
							showLoadingProgress();
							// Channel 2 rooms do not talk to the gate directly. The command packet
							// goes to the room manager as the body of a gate open request.
							// Example: relay 1 gives OnCommand[3] = "1" and packet
							// "#2010500000000000000@".
							if(mStudyRoomList.get(position).gate_channel == 2){
								gateIP = mStudyRoomList.get(position).gate_ip;
								// gateIP and gatePort are recorded here for SendData; the
								// SimpleSocket below uses room_ip and room_port.
								gatePort =  Integer.parseInt(mStudyRoomList.get(position).gate_port);
								PacketData = "#20" + OnCommand[mStudyRoomList.get(position).gate_relay+2] + "0500000000000000@";
								
								ssocket = new SimpleSocket(mStudyRoomList.get(position).room_ip, Integer.parseInt(mStudyRoomList.get(position).room_port), mHandler, "게이트열기|" + PacketData);
								ssocket.start();
								
							}else{
								// Other channels send a framed command straight to the gate
								// controller. Example: channel 1, relay 3 gives index 13,
								// OnCommand[13] = "C32", sent as STX "C32" ETX.
								int pos = 0;
								switch(mStudyRoomList.get(position).gate_channel){
								case 1:
									pos = 10;
									break;
								case 2:
									pos = 2;
									break;
								}
								sendString = STX + OnCommand[mStudyRoomList.get(position).gate_relay+pos] + ETX;
									
								ssocket = new SimpleSocket(mStudyRoomList.get(position).gate_ip, Integer.parseInt(mStudyRoomList.get(position).gate_port), mHandler, sendString);
								ssocket.start();
								// One second after the on command, the OffCommand at the same
								// index is sent to the same controller. For the example above that
								// is "C33". The Handler is created on the UI thread, so the
								// runnable runs there.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										int pos = 0;
										switch(mStudyRoomList.get(position).gate_channel){
										case 1:
											pos = 10;		
											break;
										case 2:
											pos = 2;	
											break;
										}
										
										sendString = STX + OffCommand[mStudyRoomList.get(position).gate_relay+pos] + ETX;
										ssocket = new SimpleSocket(mStudyRoomList.get(position).gate_ip, Integer.parseInt(mStudyRoomList.get(position).gate_port), mHandler, sendString);
										ssocket.start();								
									}
								}, 1000);
							}
							// The question dialog closes right after sending; the progress shown
							// above is hidden by mHandler when the socket reports data, disconnect
							// or a connect error.
							questiondialog.dismiss();
						}
					}
				});
				questiondialog.show();
				questiondialog.setText(mStudyRoomList.get(position).room_name+" 열기", "Open 하시겠습니까?");
			}else if(v.getId() == R.id.bt_setting){
				//설정
				final StudyRoomInformationDialog studyroominformationdialog = new StudyRoomInformationDialog(MainActivity.this);
				studyroominformationdialog.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getId() == R.id.bt_cancel){
							studyroominformationdialog.dismiss();
						}else if(v.getId() == R.id.bt_delete){
							final QuestionDialog questiondialog = new QuestionDialog(MainActivity.this);
							questiondialog.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(v.getId() == R.id.bt_cancel){
										questiondialog.dismiss();
									}else if(v.getId() == R.id.bt_yes){
										questiondialog.dismiss();
										studyroominformationdialog.dismiss();
										// The row is removed before the list is saved, so the
										// saved data no longer holds it.
										mStudyRoomList.remove(position);
										createAdapter();
										setPreference();										
									}
								}
							});
							questiondialog.show();
							questiondialog.setText(mStudyRoomList.get(position).room_name+" 삭제", "삭제 하시겠습니까?");
						}else if(v.getId() == R.id.bt_edit){
							// Fields are checked in a fixed order and only the first empty one is
							// reported; channel and relay are not checked here.
							if(studyroominformationdialog.getAddList().room_name.isEmpty()){
								Toast.makeText(MainActivity.this, "스터디룸 이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().room_ip.isEmpty()){
								Toast.makeText(MainActivity.this, "스터디룸 관리 아이피를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().room_port.isEmpty()){
								Toast.makeText(MainActivity.this, "스터디룸 관리 포트를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().gate_ip.isEmpty()){
								Toast.makeText(MainActivity.this, "게이트 컨트롤러 아이피를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().gate_port.isEmpty()){
								Toast.makeText(MainActivity.this, "게이트 컨트롤러 포트를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else{
								// The edited item replaces the one at the same position, so the
								// row keeps its place in the list.
								mStudyRoomList.set(position, studyroominformationdialog.getAddList());
								createAdapter();
								studyroominformationdialog.dismiss();
								setPreference();
							}
						}
					}
				});
				studyroominformationdialog.show();
				// The dialog is first shown and then switched to mode 1 and filled with the room's
				// current values; the add path uses mode 0 with no prefill.
				studyroominformationdialog.edit_mode(1);
				studyroominformationdialog.setRoomInfo(mStudyRoomList.get(position));
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//스터디룸 관리
			if(v.getId() == R.id.bt_add){
				final StudyRoomInformationDialog studyroominformationdialog = new StudyRoomInformationDialog(MainActivity.this);
				studyroominformationdialog.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getId() == R.id.bt_cancel){
							studyroominformationdialog.dismiss();
						}else if(v.getId() == R.id.bt_add){
							if(studyroominformationdialog.getAddList().room_name.isEmpty()){
								Toast.makeText(MainActivity.this, "스터디룸 이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().room_ip.isEmpty()){
								Toast.makeText(MainActivity.this, "스터디룸 관리 아이피를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().room_port.isEmpty()){
								Toast.makeText(MainActivity.this, "스터디룸 관리 포트를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().gate_ip.isEmpty()){
								Toast.makeText(MainActivity.this, "게이트 컨트롤러 아이피를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else if(studyroominformationdialog.getAddList().gate_port.isEmpty()){
								Toast.makeText(MainActivity.this, "게이트 컨트롤러 포트를 입력해 주세요.", Toast.LENGTH_SHORT).show();
							}else{
								// New rooms are appended at the end, so their order in the list
								// matches the order they were added.
								mStudyRoomList.add(studyroominformationdialog.getAddList());
								createAdapter();
								studyroominformationdialog.dismiss();
								setPreference();
							}
						}
					}
				});
				studyroominformationdialog.show();
				studyroominformationdialog.edit_mode(0);
			}
		}
	};

	/**
	 * Writes the nine fields of each room in the same order onCreate reads them.
	 */
	private void setPreference(){
		try{
			JSONArray narray = new JSONArray();
			for(int i=0;i<mStudyRoomList.size();i++){
				// Writing stops at the first room with an empty name, so that room and any after
				// it are left out of the saved array.
				if(!mStudyRoomList.get(i).room_name.isEmpty()){
					JSONArray room_array = new JSONArray();
					room_array.put(mStudyRoomList.get(i).room_name);
					room_array.put(mStudyRoomList.get(i).room_ip);
					room_array.put(mStudyRoomList.get(i).room_port);
					room_array.put(mStudyRoomList.get(i).gate_ip);
					room_array.put(mStudyRoomList.get(i).gate_port);
					room_array.put(mStudyRoomList.get(i).gate_channel);
					room_array.put(mStudyRoomList.get(i).gate_relay);
					room_array.put(mStudyRoomList.get(i).room_password);
					room_array.put(mStudyRoomList.get(i).room_id);
					narray.put(room_array);
				}else{
					break;
				}
			}
			SharedPreferences pref = getSharedPreferences("StudyRoomManager", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(KEY_STUDY_ROOM, narray.toString());
			editor.commit();
		}catch(Exception e){
			SharedPreferences pref = getSharedPreferences("StudyRoomManager", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(KEY_STUDY_ROOM, "");
			editor.commit();
		}
	}

	/**
	 * Keeps one progress dialog for the activity: it is created on the first call and shown again
	 * later. Its cancel callback just dismisses it.
	 */
	private void showLoadingProgress() {
		if(progress != null){
			try{
				progress.show();
			}catch(Exception e){
			}
		}else{
			progress = ProgressSingleDialog.dialogShow(MainActivity.this, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
				public void onCancel() {
					progress.dismiss();
				}
			});
		}
	}

	private void hideLoadingProgress() {
		// The check makes repeated hide calls, such as a data reply followed by a disconnect,
		// harmless.
		if(progress != null && progress.isShowing()){
			progress.dismiss();
		}
	}

	private long mBackKeyPressedTime = 0; 

	@Override
	public void onBackPressed() {
		// A press more than 2000 ms after the last recorded one only records the time and shows a
		// hint. Example: a press at 10000 ms, then one at 11500 ms, is within 12000 ms and exits.
		if(System.currentTimeMillis() > mBackKeyPressedTime + 2000)
		{
			mBackKeyPressedTime = System.currentTimeMillis();
			Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
			return;
		}else{
			finish();
			System.exit(0);
		}
	}

	/**
	 * Sends PacketData once over UDP to gateIP and gatePort, then waits for a single reply. Any
	 * failure, including the timeout, is only printed. The progress dialog is hidden in every
	 * case.
	 */
	class SendData extends Thread{
		@Override
		public void run() {
			try {

				DatagramSocket clientSocket = new DatagramSocket();
				//setting socket time out
				clientSocket.setSoTimeout(1000);
				InetAddress IPAddress = InetAddress.getByName(gateIP);

				byte[] sendData = PacketData.getBytes();
				DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, gatePort);
				clientSocket.send(sendPacket);
				// Replies longer than 128 bytes are cut to the buffer size. Only the received
				// length is turned into text.
				byte[] receiveData = new byte[128];
				DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
				clientSocket.receive(receivePacket);
				String modifiedSentence = new String(receiveData, 0, receivePacket.getLength());
				// Toasts must be shown on the UI thread, so the result is posted there from this
				// worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this, "열렸습니다.", Toast.LENGTH_SHORT).show();	
					}
				});

				
				clientSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				hideLoadingProgress();				
			}      
		}	
	};
	
}
