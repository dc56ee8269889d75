/*
 * A plain serializable record of one study room and its gate. Addresses and ports are strings;
 * channel and relay are ints.
 */
package kr.co.calleno.studyroommanager;

import java.io.Serializable;

public class StudyRoomListItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String room_id;
	public String room_name;
	public String room_ip;
	public String room_password;
	public String room_port;
	public String gate_ip;
	public String gate_port;
	public int gate_channel;
	public int gate_relay;
}
