/*
 * Polls every 50 ms. While the session runs, is not reconnecting, is ready to send and holds at
 * least one full packet, it copies 272 bytes of sendBuffer from sendHead, wrapping past
 * bufferSize, and writes them to the output stream.
 */
package com.cyberix.hall_new.network;

import com.cyberix.hall_new.util.Logger;

import java.io.IOException;

final class WriteThread extends Thread {
	final SocketConnection session;

	WriteThread( SocketConnection connection ) {
		session = connection;
	}


	public final void run() {
		while ( session.running ) {
			// Messages are sent in fixed 272-byte packets
			if ( !session.reconnecting && 
				session.outputStream != null && 
				session.isReadyToSend() &&
				session.getSendUsedBytes() > 271 ) {
				Logger.log ( "have msg send" );
				byte[] buffer = new byte [272];
				for ( int i = 0; i < 272; ++i ) {
					buffer[i] = session.sendBuffer[ (session.sendHead+i) % session.bufferSize ];
				}
				try {
					Logger.log( "发送消息" );
					session.outputStream.write ( buffer, 0, 272 );
					session.outputStream.flush();
					// The head advances only after a successful write and flush, so after an
					// IOException the same packet stays queued for the reconnected stream.
					session.sendHead = ( session.sendHead + 272 ) % session.bufferSize;
				} catch ( final IOException ioe ) {
					Logger.log ( "MyNetWork: SendMsg err:" + ioe.toString() );
					session.reconnect();
				}
			}
			try {
				sleep(50L);
			} catch( InterruptedException te ) {
				Logger.log ( "MyNetWork:sleep err2 = " + te.toString() );
			}
		}
	}
}
