/*
 * A worker thread that opens one TCP connection, sends a single line, waits for at most one reply
 * line and then closes. Each stage is posted to the supplied Handler as a Message whose what is
 * the MessageType ordinal. Receivers compare that value with the MessageTypeClass ints. After a
 * successful connect, run goes through stream setup, send, read, DISCONNECTED and close in that
 * order. mConnected is set only between stream setup and close, and isConnected reads it from
 * other threads. The text to send is fixed at construction, so each exchange needs a new instance
 * started with start().
 */
package kr.co.calleno.studyroommanager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SimpleSocket extends Thread {

	private Socket mSocket;
	private String mAddr = "localhost";
	private int mPort = 9999;
	private BufferedReader buffRecv;
	private BufferedWriter buffSend;
	private boolean mConnected = false;
	private Handler mHandler = null;

    private String mSendString = "";


	public SimpleSocket(String _addr, int _port, Handler _handler , String mString) {
		mAddr = _addr;
		mPort = _port;
		mHandler = _handler;
        mSendString = mString;


	}

	/**
	 * Message.obtain reuses a pooled Message. The Handler delivers it on its own looper's thread,
	 * so the receiver can touch the UI even though this runs on the socket thread.
	 */
	private void makeMessage(MessageType type, Object obj){
		Message msg = Message.obtain();
		msg.what = type.ordinal();
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * An unknown host also lands in the catch, because UnknownHostException is an IOException. The
	 * read timeout set here makes a later readLine throw after 10 seconds of silence instead of
	 * blocking forever.
	 */
	private boolean connect(String addr, int port) {
		InetSocketAddress socket_addr;
		try {
			socket_addr = new InetSocketAddress(InetAddress.getByName(addr),
					port);
			mSocket =  new Socket();
			mSocket.setSoTimeout(1000 * 10); // 10secs
			mSocket.connect(socket_addr, 1000 * 10); // 10secs
			return true;
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
		return false;
	}

	public void run() {

        // On failure only CONNECTE_ERROR is posted, with no DISCONNECTED after it.
        if (false == connect(mAddr, mPort)) {
			// socket connection error
			makeMessage(MessageType.SIMSOCK_CONNECTE_ERROR, "");
			return;
		}

        if (mSocket == null)
            return;

		// EUC-KR is used in both directions, so the peer must encode and decode with the same
		// charset.
		try {
			buffRecv = new BufferedReader(new InputStreamReader(
					mSocket.getInputStream(), "euc-kr"));
			buffSend = new BufferedWriter(new OutputStreamWriter(
					mSocket.getOutputStream(), "euc-kr"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		mConnected = true;
		makeMessage(MessageType.SIMSOCK_CONNECTED, "");

        // The SEND message is posted after sendString returns and carries the same text, whether
        // or not the write succeeded.
        sendString(mSendString);
		makeMessage(MessageType.SIMSOCK_SEND, mSendString);

		Log.e("SimpleSocket", "socket_thread loop started");
		// waits for a single response line, then stops
		while (false == Thread.interrupted()) {
			String aLine = null;
			try {
				// This blocks until a newline arrives, the peer closes (null), or the 10-second
				// read timeout throws into the catch below.
				aLine = buffRecv.readLine();
				if (aLine == null) {
					break;
				}
				makeMessage(MessageType.SIMSOCK_DATA, aLine);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Reached after one line, the end of the stream or a read error, so each run posts at
			// most one DATA message.
			break;
		}

		// Every run that got past connect posts this exactly once, whatever the read produced.
		makeMessage(MessageType.SIMSOCK_DISCONNECTED , "");
		Log.e("SimpleSocket", "socket_thread loop terminated");

		try {
			buffRecv.close();
			buffSend.close();
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mConnected = false;
	}

	public synchronized boolean isConnected() {
		return mConnected;
	}

	public enum MessageType {
		SIMSOCK_CONNECTED, SIMSOCK_DATA, SIMSOCK_DISCONNECTED ,
		 SIMSOCK_SEND,SIMSOCK_CONNECTE_ERROR
	};

	/**
	 * These ints equal the MessageType ordinals in declaration order (0 to 4). Reordering the enum
	 * without changing them would misroute messages.
	 */
	public static class MessageTypeClass {
		public static final int SIMSOCK_CONNECTED=0;
		public static final int SIMSOCK_DATA=1;
		public static final int SIMSOCK_DISCONNECTED=2;
		public static final int SIMSOCK_SEND=3;
		public static final int SIMSOCK_CONNECTE_ERROR=4;

	};

    /**
     * An auto-flushing PrintWriter makes println append the line separator and push the bytes
     * through buffSend to the socket at once. Any exception is swallowed silently.
     */
    public void sendString(String str) {
        try {
            PrintWriter out = new PrintWriter(buffSend,true);
            out.println(str);
        } catch (Exception e) {}
    }
}
