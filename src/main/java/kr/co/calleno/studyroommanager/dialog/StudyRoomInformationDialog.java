/*
 * Shows a study room's settings in a form so they can be added or edited, and turns the form back
 * into a StudyRoomListItem. The caller must call setOnClickListener before the dialog is first
 * shown, because onCreate hands the stored listener to the edit, cancel, delete and add buttons.
 * After show(), edit_mode picks which buttons are visible and setRoomInfo fills the fields. Three
 * radio options pick the gate channel, and each channel swaps the relay spinner to its own string
 * array; the spinner's position is kept in spValue, which getAddList returns with the rest of the
 * form.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.StudyRoomListItem;

public class StudyRoomInformationDialog extends Dialog{
	
	private Context context;
	private EditText mRoomName, mRoomIp, mGateIp, mGatePort;
	private TextView mRoomPort, mTitle;
	private Button mEdit, mCancel, mDelete, mAdd;
	private RadioButton option1, option2, option3;
	/**
	 * Password and id have no field in the form; setRoomInfo stores them here so getAddList can
	 * carry them back unchanged, and they stay empty for a new room.
	 */
	private String mPass = "";
	private String mId = "";
	/**
	 * Spinner position of the chosen relay, changed only by the selection callback and returned by
	 * getAddList as gate_relay.
	 */
	private int spValue = 0;
	private ArrayAdapter sAdapter;
	private Spinner spinner_field;
	
	// 리스너 객체 참조를 저장하는 변수.
	private View.OnClickListener mOnClickListener;
	
	public StudyRoomInformationDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_studyroom_information);

		spinner_field = (Spinner) findViewById(R.id.sp_relay);
		
		// Starts with relay_2 because option1 (channel 0) is checked further down by default.
		sAdapter = ArrayAdapter.createFromResource(context,
				R.array.relay_2, android.R.layout.simple_spinner_dropdown_item);
		spinner_field.setAdapter(sAdapter);
		spinner_field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					int index = spinner_field.getSelectedItemPosition();
					// A negative position means the spinner has no selection, in which case
					// spValue keeps its previous value.
					if (index >= 0) {
						spValue = spinner_field.getSelectedItemPosition();
						Log.v("알림",spinner_field.getSelectedItem().toString()
								+ "is selected");
						Log.v("알림",spinner_field.getSelectedItemPosition()
								+ "is selected");

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
		});
		
		mRoomName = (EditText)findViewById(R.id.et_name);
		mRoomIp = (EditText)findViewById(R.id.et_ip);
		mRoomPort = (TextView)findViewById(R.id.tv_port);
		mGateIp = (EditText)findViewById(R.id.et_gate_ip);
		mGatePort = (EditText)findViewById(R.id.et_gate_port);
		
		mEdit = (Button) findViewById(R.id.bt_edit);
		// Uses whatever listener is stored at this moment; a listener set after onCreate has run
		// never reaches these buttons.
		mEdit.setOnClickListener(mOnClickListener);
		mCancel = (Button) findViewById(R.id.bt_cancel);
		mCancel.setOnClickListener(mOnClickListener);
		mDelete = (Button) findViewById(R.id.bt_delete);
		mDelete.setOnClickListener(mOnClickListener);
		mAdd = (Button) findViewById(R.id.bt_add);
		mAdd.setOnClickListener(mOnClickListener);
				
		option1 = (RadioButton) findViewById(R.id.option1); //gate_channel=0
		option2 = (RadioButton) findViewById(R.id.option2); //gate_channel=1
		option3 = (RadioButton) findViewById(R.id.option3); //gate_channel=2
		option1.setOnClickListener(optionOnClickListener);
		option2.setOnClickListener(optionOnClickListener);
		option3.setOnClickListener(optionOnClickListener);
		option1.setChecked(true);
		option2.setChecked(false);
		option3.setChecked(false);
	
		mTitle = (TextView)findViewById(R.id.tv_title);
	}
	
	/**
	 * Rebuilds the spinner adapter from the array that matches the radio option now checked:
	 * option1 uses relay_2, option2 uses relay_10 and option3 uses relay_8.
	 */
	View.OnClickListener optionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (option1.isChecked()) {
				sAdapter = ArrayAdapter.createFromResource(context,
						R.array.relay_2, android.R.layout.simple_spinner_dropdown_item);
				spinner_field.setAdapter(sAdapter);
			} else if (option2.isChecked()) {
				sAdapter = ArrayAdapter.createFromResource(context,
						R.array.relay_10, android.R.layout.simple_spinner_dropdown_item);
				spinner_field.setAdapter(sAdapter);
			}
			else if (option3.isChecked()) {
				sAdapter = ArrayAdapter.createFromResource(context,
						R.array.relay_8, android.R.layout.simple_spinner_dropdown_item);
				spinner_field.setAdapter(sAdapter);
			}

		}
	};
	
	// Activity로 부터 전달받은 리스너 객체를 저장한다.
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}
	
	//add 0, edit otherwise
	public void edit_mode(int mode) {
		// Mode 0 shows add and cancel under the title 추가, and any other value shows edit, cancel
		// and delete under 수정. The buttons exist only after onCreate, so call this after show().
		if (mode == 0) {
			mEdit.setVisibility(View.GONE);
			mCancel.setVisibility(View.VISIBLE);
			mDelete.setVisibility(View.GONE);
			mAdd.setVisibility(View.VISIBLE);	
			mTitle.setText("추가");
		} else {
			mEdit.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.VISIBLE);
			mDelete.setVisibility(View.VISIBLE);
			mAdd.setVisibility(View.GONE);	
			mTitle.setText("수정");
		}
	}


	public StudyRoomListItem getAddList() {
		StudyRoomListItem room_info = new StudyRoomListItem();
		room_info.room_name = mRoomName.getText().toString();
		room_info.room_ip = mRoomIp.getText().toString();
		room_info.room_port = mRoomPort.getText().toString();
		room_info.gate_ip = mGateIp.getText().toString();
		room_info.gate_port = mGatePort.getText().toString();
		// Falls through to channel 2 whenever neither option1 nor option2 is checked.
		if (option1.isChecked()) {
			room_info.gate_channel = 0;
		} else if (option2.isChecked()) {
			room_info.gate_channel = 1;
		} else {
			room_info.gate_channel = 2;
		}
		room_info.gate_relay = spValue;
		room_info.room_password = mPass;
		room_info.room_id = mId;
		return room_info;
	}

	/**
	 * Needs the views found in onCreate. The radio options and adapter are set first and
	 * gate_relay is selected last, so the position indexes that channel's own array; for example,
	 * channel 1 with gate_relay 3 selects the fourth entry of relay_10.
	 */
	public void setRoomInfo(StudyRoomListItem item) {
		mRoomName.setText(item.room_name);
		mRoomIp.setText(item.room_ip);
		mRoomPort.setText(item.room_port);
		mGateIp.setText(item.gate_ip);
		mGatePort.setText(item.gate_port);
		mPass = item.room_password;
		mId = item.room_id;
		
		// Any gate_channel other than 0 or 1 is treated as channel 2.
		if (item.gate_channel == 0) {
			option1.setChecked(true);
			option2.setChecked(false);
			option3.setChecked(false);
			sAdapter = ArrayAdapter.createFromResource(context,
					R.array.relay_2, android.R.layout.simple_spinner_dropdown_item);
			spinner_field.setAdapter(sAdapter);
		} else if (item.gate_channel == 1) {
			option1.setChecked(false);
			option2.setChecked(true);
			option3.setChecked(false);
			sAdapter = ArrayAdapter.createFromResource(context,
					R.array.relay_10, android.R.layout.simple_spinner_dropdown_item);
			spinner_field.setAdapter(sAdapter);
		}
		else {
			option1.setChecked(false);
			option2.setChecked(false);
			option3.setChecked(true);
			sAdapter = ArrayAdapter.createFromResource(context,
					R.array.relay_8, android.R.layout.simple_spinner_dropdown_item);
			spinner_field.setAdapter(sAdapter);
		}
		spinner_field.setSelection(item.gate_relay);	
	}
}
