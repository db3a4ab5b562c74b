/*
 * Polls the session's input stream every 50 ms while the session runs and is not reconnecting, and
 * appends whatever bytes are available to recvBuffer, a ring running from recvHead to recvTail. A
 * read that returns -1, or an IOException, calls reconnect; a socket timeout is only logged.
 */
package com.cyberix.hall_new.network;

import com.cyberix.hall_new.util.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class ReadThread extends Thread {
	final SocketConnection session;

	ReadThread( SocketConnection connection ) {
		this.session = connection;
	}

	public final void run() {
		while ( session.running ) {
			if ( !session.reconnecting && session.inputStream != null ) try {
				if ( session.inputStream.available() > 0 ) {
					// read may return fewer bytes than inMsglen, so only size bytes are copied
					// below.
					int inMsglen = session.inputStream.available();
					Logger.log ( "inMsg.available = " + inMsglen );
					byte[] buffer = new byte[inMsglen];
					Logger.log( "接收到消息 len = " + inMsglen );
					final int size = session.inputStream.read ( buffer, 0, inMsglen);
					Logger.log ( "实际接收消息数目size = " + size );
					if ( -1 != size ) {
						Logger.log( "111rec_head = " + session.recvHead + " rec_tail = " + session.recvTail );	
						// Wait until the ring buffer has room for the received bytes and one more, so tail never meets head
						while ( session.bufferSize - session.getRecvUsedBytes() <= size ) {
							Logger.log ( "接收缓冲区可用空间为:" + ( session.bufferSize - session.getRecvUsedBytes() ) );
							// Polls until getRecvUsedBytes drops enough to leave room.
							sleep ( 60L );
						}
						// With bufferSize 1024, recvTail 1000 and size 40, the bytes land at
						// 1000–1023 and then 0–15, and recvTail becomes 16.
						for ( int i = 0; i < size; ++i ) {
							session.recvBuffer[ (session.recvTail+i) % session.bufferSize ] = buffer[i];
						}
						session.recvTail = (session.recvTail + size) % session.bufferSize;
						Logger.log( "222rec_head = " + session.recvHead + " rec_tail = " + session.recvTail );	
					} else {
						session.reconnect();
					}
				}
			} catch( SocketTimeoutException ste ) {
				Logger.log( "MyNetWork:readmsg err0 = " + ste.toString());
			} catch( IOException ioe ) {
				Logger.log( "MyNetWork:readmsg err1 = " + ioe.toString());
				session.reconnect();
			} catch( Exception ioe ) {
				Logger.log( "MyNetWork:readmsg err2 = " + ioe.toString());
			}
			try {
				sleep(50L);
			} catch( InterruptedException te ) {
				Logger.log ( "MyNetWork:sleep err1 = " + te.toString() );
			}
		}
	}

}
