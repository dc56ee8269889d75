/*
 * Covers the room list screen. Rooms are saved as a JSON array in the StudyRoomManager preferences
 * and are added, edited and deleted through StudyRoomInformationDialog; the tests also log in to a
 * room's server, open a gate and leave the app. Each saved room is a nine-element array: the name,
 * the server IP and port, the gate IP and port, the two integers given to addRoom, and two strings
 * that hold the password and then the id after a saved login. Replies come from the test server
 * and, for direct gate channels, from a separate gate controller.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import kr.co.calleno.studyroommanager.dialog.PasswordDialog;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.dialog.StudyRoomInformationDialog;
import kr.co.calleno.studyroommanager.fragment.FragmentMainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StudyRoomServer;

public class RoomListTest extends StandInTest {

	/**
	 * Reads the same preference key the screen writes, giving an empty string when nothing is
	 * saved.
	 */
	private static String savedRooms() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("StudyRoomManager", Context.MODE_PRIVATE)
				.getString(MainActivity.KEY_STUDY_ROOM, "");
	}

	@Test
	public void showsSavedRoomsOnStart() {
		// commit writes synchronously, so the rooms are stored before startMain builds the list
		// from them.
		RuntimeEnvironment.getApplication().getSharedPreferences("StudyRoomManager", Context.MODE_PRIVATE).edit()
				.putString(MainActivity.KEY_STUDY_ROOM, "[[\"강남점\",\"127.0.0.1\",\"9001\",\"127.0.0.1\",\"9002\",1,3,\"\",\"\"],"
						+ "[\"역삼점\",\"127.0.0.1\",\"9003\",\"127.0.0.1\",\"9004\",0,0,\"\",\"\"]]")
				.commit();
		startMain();

		assertEquals(2, roomList().getAdapter().getCount());
		assertEquals("강남점", text(row(roomList(), 0), R.id.tv_title));
		assertEquals("역삼점", text(row(roomList(), 1), R.id.tv_title));
	}

	@Test
	public void addsARoomAndSavesIt() throws Exception {
		startMain();
		addRoom("강남점", "9001", "9002", 1, 3);

		assertEquals(1, roomList().getAdapter().getCount());
		assertEquals("강남점", text(row(roomList(), 0), R.id.tv_title));
		// The room is stored with both hosts at the loopback address and with empty strings for
		// password and id.
		assertEquals("[\"강남점\",\"127.0.0.1\",\"9001\",\"127.0.0.1\",\"9002\",1,3,\"\",\"\"]",
				new JSONArray(savedRooms()).get(0).toString());
	}

	@Test
	public void eachEmptyFieldOfTheRoomDialogShowsItsToast() {
		startMain();
		main.findViewById(R.id.bt_add).performClick();
		StudyRoomInformationDialog information = dialog(StudyRoomInformationDialog.class);
		int[] fields = { R.id.et_name, R.id.et_ip, R.id.tv_port, R.id.et_gate_ip, R.id.et_gate_port };
		String[] toasts = { "스터디룸 이름을 입력해 주세요.", "스터디룸 관리 아이피를 입력해 주세요.", "스터디룸 관리 포트를 입력해 주세요.",
				"게이트 컨트롤러 아이피를 입력해 주세요.", "게이트 컨트롤러 포트를 입력해 주세요." };
		// Each click with the next field still empty must show that field's toast. Filling the
		// fields in order moves the check on to the next one, and the last click, with all five
		// filled, adds the room.
		for (int i = 0; i < fields.length; i++) {
			assertEquals(toasts[i], toastAfter(() -> click(information, R.id.bt_add)));
			type(information, fields[i], "1");
		}
		click(information, R.id.bt_add);

		assertFalse(information.isShowing());
		assertEquals(1, roomList().getAdapter().getCount());
	}

	@Test
	public void editsARoomFromItsSettings() throws Exception {
		startMain();
		addRoom("강남점", "9001", "9002", 1, 3);
		row(roomList(), 0).findViewById(R.id.bt_setting).performClick();
		StudyRoomInformationDialog information = dialog(StudyRoomInformationDialog.class);

		assertEquals("수정", text(information, R.id.tv_title));
		assertEquals("강남점", text(information, R.id.et_name));
		assertEquals("9001", text(information, R.id.tv_port));
		// Channel 1 shows as the second radio option, and relay 3 as spinner position 3.
		assertTrue(((RadioButton) information.findViewById(R.id.option2)).isChecked());
		assertEquals(3, ((Spinner) information.findViewById(R.id.sp_relay)).getSelectedItemPosition());

		type(information, R.id.et_name, "역삼점");
		click(information, R.id.bt_edit);

		assertEquals("역삼점", text(row(roomList(), 0), R.id.tv_title));
		// Only the name changes; the other eight elements are kept.
		assertEquals("[\"역삼점\",\"127.0.0.1\",\"9001\",\"127.0.0.1\",\"9002\",1,3,\"\",\"\"]",
				new JSONArray(savedRooms()).get(0).toString());
	}

	@Test
	public void deletesARoomAfterTheQuestion() {
		startMain();
		addRoom("강남점", "9001", "9002", 0, 0);
		addRoom("역삼점", "9003", "9004", 0, 0);
		row(roomList(), 0).findViewById(R.id.bt_setting).performClick();
		click(dialog(StudyRoomInformationDialog.class), R.id.bt_delete);
		click(dialog(QuestionDialog.class), R.id.bt_yes);

		assertEquals(1, roomList().getAdapter().getCount());
		assertEquals("역삼점", text(row(roomList(), 0), R.id.tv_title));
		assertFalse(savedRooms().contains("강남점"));
	}

	@Test
	public void logsInAndOpensTheRoomScreenWithTheRoom() {
		startMain();
		addRoom("강남점", Integer.toString(server.getPort()), "9002", 0, 0);
		PasswordDialog password = tapRoom(0);
		// Ticking save password makes a successful login write the password and id into the room's
		// entry.
		click(password, R.id.ll_save_password);
		logIn(password, "admin", "1234");
		Intent intent = loggedIn();

		assertEquals(FragmentMainActivity.class.getName(), intent.getComponent().getClassName());
		StudyRoomListItem room = (StudyRoomListItem) intent.getSerializableExtra("study_room_data");
		assertEquals("강남점", room.room_name);
		assertFalse(password.isShowing());
		assertTrue(savedRooms().contains("\"1234\",\"admin\""));

		// saved id and password log in without asking
		startMain();
		row(roomList(), 0).findViewById(R.id.ll_main).performClick();
		assertEquals("강남점", ((StudyRoomListItem) loggedIn().getSerializableExtra("study_room_data")).room_name);
	}

	@Test
	public void aRefusedLoginShowsTheServersMessageAndAsksAgain() {
		startMain();
		addRoom("강남점", Integer.toString(server.getPort()), "9002", 0, 0);
		PasswordDialog first = tapRoom(0);

		assertEquals("아이디를 입력해 주세요.", toastAfter(() -> click(first, R.id.bt_confirm)));
		type(first, R.id.et_id, "admin");
		assertEquals("비밀번호를 입력해 주세요.", toastAfter(() -> click(first, R.id.bt_confirm)));

		// A refused login shows the server's message and opens a new password dialog instead of
		// reusing the first one.
		assertEquals("아이디 또는 비밀번호가 맞지 않습니다.", toastAfter(() -> logIn(first, "admin", "0000")));
		PasswordDialog again = dialog(PasswordDialog.class);
		assertTrue(again != first && again.isShowing());

		logIn(again, "admin", "1234");
		assertEquals(FragmentMainActivity.class.getName(), loggedIn().getComponent().getClassName());
	}

	@Test
	public void aRoomServerThatIsNotThereGivesAConnectionError() throws Exception {
		// The port is still known after closing, so the room points at a port where nothing
		// listens.
		server.close();
		startMain();
		addRoom("강남점", Integer.toString(server.getPort()), "9002", 0, 0);

		assertEquals("연결 에러", toastAfter(() -> logIn(tapRoom(0), "admin", "1234")));
	}

	@Test
	public void aRoomServerThatClosesWithoutAReplyEndsTheLogin() throws Exception {
		// A loopback socket on any free port that accepts a connection but never answers.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			startMain();
			addRoom("강남점", Integer.toString(silent.getLocalPort()), "9002", 0, 0);
			logIn(tapRoom(0), "admin", "1234");
			try (Socket client = silent.accept()) {
				// Reads one login line as EUC-KR text, then the try block closes the connection
				// with no reply; the progress dialog must then go away.
				new BufferedReader(new InputStreamReader(client.getInputStream(), "EUC-KR")).readLine();
			}
			ProgressSingleDialog progress = dialog(ProgressSingleDialog.class);
			waitUntil(() -> !progress.isShowing());
		}
	}

	@Test
	public void channelTwoOpensTheGateThroughTheRoomServer() {
		startMain();
		addRoom("강남점", Integer.toString(server.getPort()), "9002", 2, 5);
		row(roomList(), 0).findViewById(R.id.bt_open).performClick();
		QuestionDialog question = dialog(QuestionDialog.class);
		assertEquals("강남점 열기", text(question, R.id.tv_title));

		assertEquals("성공", toastAfter(() -> click(question, R.id.bt_yes)));
		// On channel 2 the gate is opened through the room server, which logs the packet it
		// received.
		assertEquals("gate packet #2050500000000000000@", server.log.get(0));
	}

	@Test
	public void channelsZeroAndOneSendOnThenOffToTheGateController() throws Exception {
		// A gate controller on any free port receives the commands for channels 0 and 1 directly.
		StudyRoomServer gate = StudyRoomServer.startGateController(0);
		try {
			startMain();
			addRoom("1번 게이트", "9001", Integer.toString(gate.getPort()), 0, 1);
			addRoom("2번 게이트", "9001", Integer.toString(gate.getPort()), 1, 3);
			for (int i = 0; i < 2; i++) {
				row(roomList(), i).findViewById(R.id.bt_open).performClick();
				assertEquals("전송 성공", toastAfter(() -> click(dialog(QuestionDialog.class), R.id.bt_yes)));
				// Moves the main looper's clock on by a second so that work posted with a delay
				// runs; the wait below then expects two commands for each room.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				// Each room sends two commands, so after room i the log holds 2i + 2 entries: 2
				// after the first room and 4 after the second.
				int sent = 2 * i + 2;
				waitUntil(() -> gate.log.size() == sent);
			}
			// Each room's on command comes before its off command, in room order.
			assertEquals("[gate command C6, gate command C7, gate command C32, gate command C33]", gate.log.toString());
		} finally {
			gate.close();
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		startMain();
		main.onBackPressed();
		assertEquals("뒤로 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// System.exit must not stop the test JVM, so this security manager turns an exit into an
		// exception carrying its status. checkPermission is empty so every other check passes.
		SecurityManager system = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
		} catch (SecurityException e) {
			// The second back press within two seconds calls System.exit(0).
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The old manager is restored even when the assertion fails.
			System.setSecurityManager(system);
		}
		// The exception stopped onBackPressed at the exit call, so the activity must have been
		// finishing before that call.
		assertTrue(main.isFinishing());
	}
}
