/*
 * STAND-IN, not the real thing: a small replacement for the study room's management server and
 * for the gate controller, so that the app can be tried and tested here.
 *
 * The room server keeps the shop's seats, tickets, sales and lockers in memory, seeded from
 * stubs/studyroom-data.txt, and answers the app's one-line requests ("TITLE|body", EUC-KR): one
 * line in, one line "TITLE|body" out, then the connection closes. Fields are joined by ';' and
 * list entries by '^'. Gates, lockers and text messages are only logged.
 * The gate controller reads STX command ETX, logs the command and answers one line.
 *
 * Run from the project root: java stubs/StudyRoomServer.java ROOM_PORT [GATE_PORT]
 * Both listen on 127.0.0.1 only.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StudyRoomServer {

	public static final String DATA_FILE = "stubs/studyroom-data.txt";
	private static final Charset EUC_KR = Charset.forName("EUC-KR");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class Seat {
		String no, name, left, top, height, width;
		String phone = "", ticketNo = "", menuCode = "", goodsType = "", goodsName = "";
		String startDate = "", startTime = "", endDate = "", endTime = "";
	}

	static class Menu {
		String category, code, name, type, hours, days, months, price;
	}

	static class Ticket {
		String phone, menuCode, goodsName, goodsType, startDate, startTime, endDate, endTime;
		int minutes;
	}

	static class Sale {
		String date, phone, goodsName, amount;
	}

	static class Locker {
		String no, phone = "", start = "", end = "";
	}

	private String loginId = "", loginPassword = "";
	private final Map<String, Seat> seats = new LinkedHashMap<>();
	private final Map<String, String> categories = new LinkedHashMap<>();
	private final List<Menu> menus = new ArrayList<>();
	private final List<String[]> rooms = new ArrayList<>();
	private final Map<String, String> customers = new LinkedHashMap<>();
	private final List<Ticket> tickets = new ArrayList<>();
	private final List<Sale> sales = new ArrayList<>();
	private final Map<String, Locker> lockers = new LinkedHashMap<>();
	private int ticketCount = 0;

	/** What the stand-in would have done outside: gate packets, texts, locker openings, gate commands. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());

	private final ServerSocket serverSocket;
	private final boolean gate;

	private StudyRoomServer(int port, boolean gate) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.gate = gate;
	}

	/** Starts the room server on port (0 picks a free one) with the state in dataFile. */
	public static StudyRoomServer startRoomServer(int port, String dataFile) throws IOException {
		StudyRoomServer server = new StudyRoomServer(port, false);
		server.load(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
		server.start();
		return server;
	}

	/** Starts the gate controller on port (0 picks a free one). */
	public static StudyRoomServer startGateController(int port) throws IOException {
		StudyRoomServer server = new StudyRoomServer(port, true);
		server.start();
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void start() {
		Thread thread = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try (Socket socket = serverSocket.accept()) {
					socket.setSoTimeout(5000);
					if (gate) {
						answerGate(socket);
					} else {
						answerRoom(socket);
					}
				} catch (IOException e) {
					if (!serverSocket.isClosed()) {
						System.err.println("stand-in: " + e);
					}
				}
			}
		}, gate ? "gate-controller-stand-in" : "room-server-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	private void answerRoom(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), EUC_KR));
		String line = in.readLine();
		if (line == null) {
			return;
		}
		int bar = line.indexOf('|');
		String title = bar < 0 ? line : line.substring(0, bar);
		String body = bar < 0 ? "" : line.substring(bar + 1);
		String reply;
		synchronized (this) {
			try {
				reply = handle(title, body.split(";"));
			} catch (RuntimeException e) {
				reply = nok("잘못된 요청입니다.");
			}
		}
		System.out.println("room: " + line + " -> " + reply);
		Writer out = new OutputStreamWriter(socket.getOutputStream(), EUC_KR);
		out.write(title + "|" + reply + "\n");
		out.flush();
	}

	private void answerGate(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		StringBuilder command = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != 0x03 && c != '\n') {
			if (c != 0x02) {
				command.append((char) c);
			}
		}
		record("gate command " + command);
		socket.getOutputStream().write("ACK\n".getBytes(StandardCharsets.US_ASCII));
		socket.getOutputStream().flush();
	}

	private void record(String what) {
		System.out.println(what);
		log.add(what);
	}

	private static String nok(String message) {
		return "NOK;" + message;
	}

	private static String join(String... fields) {
		return String.join(";", fields);
	}

	private static String list(List<String> entries, String empty) {
		return entries.isEmpty() ? nok(empty) : String.join("^", entries);
	}

	private String handle(String title, String[] f) {
		switch (title) {
		case "로그인요청":
			return f.length == 2 && f[0].equals(loginId) && f[1].equals(loginPassword) ? "OK" : nok("아이디 또는 비밀번호가 맞지 않습니다.");
		case "게이트열기":
			record("gate packet " + f[0]);
			return "OK";
		case "좌석점유요청":
			return seatList();
		case "좌석점유상세요청": {
			Seat seat = seats.get(f[0]);
			if (seat == null || seat.phone.isEmpty()) {
				return nok("사용중인 좌석이 아닙니다.");
			}
			return join(seat.phone, seat.ticketNo, seat.name, seat.menuCode, seat.goodsName, seat.startDate, seat.startTime,
					seat.endDate, seat.endTime, seat.goodsType, customer(seat.phone));
		}
		case "시간연장요청": {
			Seat seat = seats.get(f[0]);
			if (seat == null || seat.phone.isEmpty()) {
				return nok("사용중인 좌석이 아닙니다.");
			}
			String[] end = LocalDateTime.parse(seat.endDate + " " + seat.endTime, DATE_TIME)
					.plusHours(Integer.parseInt(f[1])).format(DATE_TIME).split(" ");
			seat.endDate = end[0];
			seat.endTime = end[1];
			return "OK";
		}
		case "퇴실요청":
			for (Seat seat : seats.values()) {
				if (seat.phone.equals(f[0])) {
					occupy(seat, "", "", "", "", "", "", "", "");
					return "OK";
				}
			}
			return nok("입실 중인 번호가 아닙니다.");
		case "대분류요청": {
			List<String> entries = new ArrayList<>();
			categories.forEach((code, label) -> entries.add(join(code, label)));
			return list(entries, "분류가 없습니다.");
		}
		case "메뉴요청": {
			List<String> entries = new ArrayList<>();
			for (Menu menu : menus) {
				if (menu.category.equals(f[0])) {
					entries.add(join(menu.code, menu.name));
				}
			}
			return list(entries, "메뉴가 없습니다.");
		}
		case "메뉴상세요청": {
			Menu menu = menu(f[1]);
			if (menu == null || !menu.category.equals(f[0])) {
				return nok("없는 메뉴입니다.");
			}
			return join(menu.code, menu.name, menu.type, menu.hours, menu.days, menu.months, menu.price);
		}
		case "스터디룸요청": {
			List<String> entries = new ArrayList<>();
			for (String[] room : rooms) {
				if (room[0].equals(f[0])) {
					entries.add(join(room[1], room[2]));
				}
			}
			return list(entries, "예약할 수 있는 스터디룸이 없습니다.");
		}
		case "티켓현황추가":
			return addTicket(f);
		case "현재발권현황": {
			List<String> entries = new ArrayList<>();
			for (Ticket t : tickets) {
				entries.add(join(t.phone, t.goodsName, t.menuCode, t.startDate, t.startTime, t.endDate, t.endTime, customer(t.phone)));
			}
			return list(entries, "발권 내역이 없습니다.");
		}
		case "현재발권상세현황": {
			Ticket t = ticket(f);
			if (t == null) {
				return nok("없는 티켓입니다.");
			}
			return join(t.phone, t.goodsType, t.goodsName, t.menuCode, t.startDate, t.startTime, t.endDate, t.endTime,
					Integer.toString(t.minutes), customer(t.phone));
		}
		case "만기일연장": {
			Ticket t = ticket(f);
			if (t == null) {
				return nok("없는 티켓입니다.");
			}
			LocalDateTime.parse(f[4] + " " + f[5], DATE_TIME);
			t.endDate = f[4];
			t.endTime = f[5];
			int minutes = Integer.parseInt(f[6]);
			if (minutes != 0) {
				t.minutes = minutes;
			}
			return "OK";
		}
		case "출입증문자발송":
			record("text to " + f[0] + ": " + f[1] + " 출입증, " + f[2] + " " + f[3] + " 까지");
			return "OK";
		case "강제입실": {
			Seat seat = seats.get(f[1]);
			if (seat == null) {
				return nok("없는 좌석입니다.");
			}
			if (!seat.phone.isEmpty()) {
				return nok("사용중인 좌석입니다.");
			}
			Menu menu = menu(f[2]);
			String[] now = LocalDateTime.now().format(DATE_TIME).split(" ");
			occupy(seat, f[0], f[2], menu == null ? "" : menu.type, f[3], now[0], now[1], f[5], f[6]);
			return "OK";
		}
		case "현재발권삭제": {
			Ticket t = ticket(f);
			if (t == null) {
				return nok("없는 티켓입니다.");
			}
			tickets.remove(t);
			return "OK";
		}
		case "매출현황": {
			Map<String, Long> days = new TreeMap<>();
			for (Sale sale : sales) {
				if (sale.date.compareTo(f[0]) >= 0 && sale.date.compareTo(f[1]) <= 0) {
					days.merge(sale.date, Long.parseLong(sale.amount), Long::sum);
				}
			}
			List<String> entries = new ArrayList<>();
			days.forEach((date, total) -> entries.add(join(date, Long.toString(total))));
			return list(entries, "매출 내역이 없습니다.");
		}
		case "매출현황상세": {
			List<String> entries = new ArrayList<>();
			for (Sale sale : sales) {
				if (sale.date.equals(f[0])) {
					entries.add(join(sale.phone, sale.goodsName, sale.amount));
				}
			}
			return list(entries, "매출 내역이 없습니다.");
		}
		case "사물함요청": {
			List<String> entries = new ArrayList<>();
			for (Locker locker : lockers.values()) {
				entries.add(locker.phone.isEmpty() ? locker.no : join(locker.no, locker.phone, locker.start, locker.end));
			}
			return list(entries, "사물함이 없습니다.");
		}
		case "사물함등록":
		case "사물함기간변경":
		case "사물함클리어":
		case "사물함이동":
		case "사물함열기":
			return locker(title, f);
		default:
			return nok("알 수 없는 요청입니다.");
		}
	}

	private String seatList() {
		List<String> entries = new ArrayList<>();
		for (Seat s : seats.values()) {
			entries.add(join(s.phone, s.no, s.name, s.goodsType, s.goodsName, s.left, s.top, s.height, s.width, customer(s.phone)));
		}
		return list(entries, "좌석이 없습니다.");
	}

	/** menu_code;goods_name;goods_type;months;start_date;start_time;end_date;end_time;amount;pay;phone;room_no;minutes;kind */
	private String addTicket(String[] f) {
		if (menu(f[0]) == null) {
			return nok("없는 메뉴입니다.");
		}
		if (f[10].isEmpty()) {
			return nok("휴대폰 번호를 입력해 주세요.");
		}
		Ticket t = new Ticket();
		t.menuCode = f[0];
		t.goodsName = f[1];
		t.goodsType = f[2];
		t.startDate = f[4];
		t.startTime = f[5];
		t.endDate = f[6];
		t.endTime = f[7];
		t.phone = f[10];
		t.minutes = f[12].isEmpty() ? 0 : Integer.parseInt(f[12]);
		if (f[13].equals("판매추가")) {
			Sale sale = new Sale();
			sale.date = t.startDate;
			sale.phone = t.phone;
			sale.goodsName = t.goodsName;
			sale.amount = Long.toString(Long.parseLong(f[8]));
			sales.add(sale);
		}
		tickets.add(t);
		return "OK";
	}

	/** locker_no;phone;start;end;target */
	private String locker(String title, String[] f) {
		Locker locker = lockers.get(f[0]);
		if (locker == null) {
			return nok("없는 사물함입니다.");
		}
		if (title.equals("사물함열기")) {
			record("open locker " + locker.no);
			return "OK";
		}
		if (title.equals("사물함등록")) {
			if (!locker.phone.isEmpty()) {
				return nok("사용중인 사물함입니다.");
			}
			if (f[1].isEmpty()) {
				return nok("휴대폰 번호를 입력해 주세요.");
			}
			locker.phone = f[1];
			locker.start = f[2];
			locker.end = f[3];
			return "OK";
		}
		if (locker.phone.isEmpty()) {
			return nok("사용중인 사물함이 아닙니다.");
		}
		if (title.equals("사물함기간변경")) {
			locker.start = f[2];
			locker.end = f[3];
		} else if (title.equals("사물함클리어")) {
			locker.phone = locker.start = locker.end = "";
		} else {
			Locker target = lockers.get(f[4]);
			if (target == null) {
				return nok("없는 사물함입니다.");
			}
			if (!target.phone.isEmpty()) {
				return nok("사용중인 사물함입니다.");
			}
			target.phone = locker.phone;
			target.start = locker.start;
			target.end = locker.end;
			locker.phone = locker.start = locker.end = "";
		}
		return "OK";
	}

	private void occupy(Seat seat, String phone, String menuCode, String goodsType, String goodsName,
			String startDate, String startTime, String endDate, String endTime) {
		seat.phone = phone;
		seat.ticketNo = phone.isEmpty() ? "" : Integer.toString(++ticketCount);
		seat.menuCode = menuCode;
		seat.goodsType = goodsType;
		seat.goodsName = goodsName;
		seat.startDate = startDate;
		seat.startTime = startTime;
		seat.endDate = endDate;
		seat.endTime = endTime;
	}

	private String customer(String phone) {
		return customers.getOrDefault(phone, "");
	}

	private Menu menu(String code) {
		for (Menu menu : menus) {
			if (menu.code.equals(code)) {
				return menu;
			}
		}
		return null;
	}

	/** The ticket named by phone;menu_code;start_date;start_time. */
	private Ticket ticket(String[] f) {
		for (Ticket t : tickets) {
			if (t.phone.equals(f[0]) && t.menuCode.equals(f[1]) && t.startDate.equals(f[2]) && t.startTime.equals(f[3])) {
				return t;
			}
		}
		return null;
	}

	private void load(List<String> lines) {
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String kind = line.substring(0, line.indexOf('='));
			String[] f = line.substring(line.indexOf('=') + 1).split(";");
			switch (kind) {
			case "login":
				loginId = f[0];
				loginPassword = f[1];
				break;
			case "seat": {
				Seat seat = new Seat();
				seat.no = f[0]; seat.name = f[1]; seat.left = f[2]; seat.top = f[3]; seat.height = f[4]; seat.width = f[5];
				seats.put(seat.no, seat);
				break;
			}
			case "category":
				categories.put(f[0], f[1]);
				break;
			case "menu": {
				Menu menu = new Menu();
				menu.category = f[0]; menu.code = f[1]; menu.name = f[2]; menu.type = f[3];
				menu.hours = f[4]; menu.days = f[5]; menu.months = f[6]; menu.price = f[7];
				menus.add(menu);
				break;
			}
			case "room":
				rooms.add(f);
				break;
			case "customer":
				customers.put(f[0], f[1]);
				break;
			case "ticket": {
				Menu menu = menu(f[1]);
				Ticket t = new Ticket();
				t.phone = f[0]; t.menuCode = f[1]; t.goodsName = menu.name; t.goodsType = menu.type;
				t.startDate = f[2]; t.startTime = f[3]; t.endDate = f[4]; t.endTime = f[5];
				t.minutes = Integer.parseInt(f[6]);
				tickets.add(t);
				break;
			}
			case "occupy":
				for (Ticket t : tickets) {
					if (t.phone.equals(f[1])) {
						occupy(seats.get(f[0]), t.phone, t.menuCode, t.goodsType, t.goodsName, t.startDate, t.startTime, t.endDate, t.endTime);
						break;
					}
				}
				break;
			case "sale": {
				Sale sale = new Sale();
				sale.date = f[0]; sale.phone = f[1]; sale.goodsName = menu(f[2]).name; sale.amount = f[3];
				sales.add(sale);
				break;
			}
			case "locker": {
				Locker locker = new Locker();
				locker.no = f[0];
				if (f.length == 4) {
					locker.phone = f[1]; locker.start = f[2]; locker.end = f[3];
				}
				lockers.put(locker.no, locker);
				break;
			}
			default:
				throw new IllegalArgumentException("unknown record: " + line);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		StudyRoomServer room = startRoomServer(Integer.parseInt(args[0]), DATA_FILE);
		System.out.println("room server stand-in on 127.0.0.1:" + room.getPort());
		if (args.length > 1) {
			StudyRoomServer gate = startGateController(Integer.parseInt(args[1]));
			System.out.println("gate controller stand-in on 127.0.0.1:" + gate.getPort());
		}
		Thread.currentThread().join();
	}
}
