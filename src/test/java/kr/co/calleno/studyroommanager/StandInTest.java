package kr.co.calleno.studyroommanager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.calleno.studyroommanager.dialog.PasswordDialog;
import kr.co.calleno.studyroommanager.dialog.StudyRoomInformationDialog;
import kr.co.calleno.studyroommanager.fragment.FragmentMainActivity;
import kr.co.calleno.studyroommanager.fragment.ManualRegistrationFragment;
import kr.co.calleno.studyroommanager.fragment.SeatOccupyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.StudyRoomServer;

/**
 * Runs the app as a user does against the room server stand-in, started on a free loopback port
 * for each test with the seed data of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected StudyRoomServer server;
	protected MainActivity main;
	protected FragmentMainActivity room;
	protected ActivityController<FragmentMainActivity> roomScreen;

	@Before
	public void startServer() throws IOException {
		server = StudyRoomServer.startRoomServer(0, StudyRoomServer.DATA_FILE);
	}

	@After
	public void stopServer() throws IOException {
		server.close();
	}

	/** Idles the main looper, where socket replies arrive, until done holds. */
	protected static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** Runs a user's action and returns the text of the toast it ends in. */
	protected static String toastAfter(Runnable action) {
		int before = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** How many SimpleSocket requests have ended, their last message posted. */
	protected static long requestsEnded() {
		return ShadowLog.getLogsForTag("SimpleSocket").stream().filter(log -> log.msg.equals("socket_thread loop terminated")).count();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest shown dialog of that type. */
	protected static <T extends Dialog> T dialog(Class<T> type) {
		idle();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (type.isInstance(shown.get(i))) {
				return type.cast(shown.get(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/** The dialog's positive button. */
	protected static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps a date field and sets the date picker it opens; month counts from 0. */
	protected static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog date = dialog(DatePickerDialog.class);
		date.updateDate(year, month, day);
		confirm(date);
	}

	protected static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Row i of a list, bound by the list's own adapter. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	protected MainActivity startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main;
	}

	/** bt_add, the room dialog filled in, bt_add. channel is 0, 1 or 2 (option1..3). */
	protected void addRoom(String name, String port, String gatePort, int channel, int relay) {
		main.findViewById(R.id.bt_add).performClick();
		StudyRoomInformationDialog information = dialog(StudyRoomInformationDialog.class);
		type(information, R.id.et_name, name);
		type(information, R.id.et_ip, "127.0.0.1");
		type(information, R.id.tv_port, port);
		type(information, R.id.et_gate_ip, "127.0.0.1");
		type(information, R.id.et_gate_port, gatePort);
		click(information, new int[] { R.id.option1, R.id.option2, R.id.option3 }[channel]);
		((Spinner) information.findViewById(R.id.sp_relay)).setSelection(relay);
		idle();
		click(information, R.id.bt_add);
	}

	protected ListView roomList() {
		return main.findViewById(R.id.lv_study_room_list);
	}

	/** Taps the room's row and, when asked, logs in with id and password; returns the dialog. */
	protected PasswordDialog tapRoom(int position) {
		row(roomList(), position).findViewById(R.id.ll_main).performClick();
		return dialog(PasswordDialog.class);
	}

	protected void logIn(PasswordDialog password, String id, String pass) {
		type(password, R.id.et_id, id);
		type(password, R.id.et_pass, pass);
		click(password, R.id.bt_confirm);
	}

	/** The intent MainActivity starts once the room server accepts the login. */
	protected Intent loggedIn() {
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	/** MainActivity, a room on the stand-in, login, and the room screen with its first lists. */
	protected FragmentMainActivity openRoom() {
		startMain();
		addRoom("강남점", Integer.toString(server.getPort()), "9", 0, 0);
		logIn(tapRoom(0), "admin", "1234");
		roomScreen = Robolectric.buildActivity(FragmentMainActivity.class, loggedIn());
		room = roomScreen.setup().get();
		waitUntil(() -> text(page(SeatOccupyFragment.class), R.id.tv_sof_total_count).equals("1건")
				&& !text(page(ManualRegistrationFragment.class), R.id.button1).isEmpty());
		return room;
	}

	protected View page(Class<? extends Fragment> type) {
		for (Fragment fragment : room.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	protected void tab(int id) {
		room.findViewById(id).performClick();
		idle();
	}

	/** A request from another client of the room server, as the shop's own counter would send. */
	protected String send(String line) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", server.getPort())) {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "EUC-KR");
			out.write(line + "\n");
			out.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), "EUC-KR")).readLine();
		}
	}
}
