/*
 * Owns a TCP connection and two ring buffers of 69632 bytes, one for received data and one for
 * outgoing data. Each buffer has a volatile head, the read position, and tail, the write position.
 * startThreads allocates both buffers and starts ReadThread and WriteThread, which are given this
 * object; LoginThread calls connect before it. Callers queue 272-byte frames with addSendMessage
 * and take received ones with readPacket. reconnect rebuilds the socket and blocks queueing while
 * it runs.
 */
package com.cyberix.hall_new.network;

import com.cyberix.hall_new.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class SocketConnection {
	private SocketCallback session;
	private Socket socket;
	private short port;
	private String host;

	public SocketConnection(short port, String host) {
		this.socket = null;
		this.port = 0;
		this.host = null;

		this.bufferSize = 0;
		this.recvBuffer = null;
		this.recvHead = 0;

		this.recvTail = 0;

		this.inputStream = null;
		this.sendBuffer = null;
		this.sendHead = 0;
		this.sendTail = 0;
		this.outputStream = null;

		this.readThread = null;
		this.writeThread = null;
		this.running = true;
		this.reconnecting = false;
		if ((port == 0) || (host == null)) {
			Logger.log("MyNetWork :thePort = " + port
					+ " theBufLen = 69632  theIp = " + host);
		}
		Logger.log("MyNetWork :thePort = " + port + " theBufLen = 69632  theIp = "
				+ host);

		this.port = port;

		this.bufferSize = 69632;
		this.host = host;
		this.readThread = new ReadThread(this);
		this.writeThread = new WriteThread(this);
	}

	final boolean isReadyToSend() {
		// True while queued bytes are unsent, that is, while head and tail differ.
		return this.sendHead != this.sendTail;
	}

	private boolean isSocketConnected() {
		return (this.socket != null) && (this.socket.isConnected())
				&& (!this.socket.isClosed());
	}

	/**
	 * Returns false without trying when port is 0 or host is null, and also on any exception. The
	 * connect timeout is 10 s, reads time out after 15 s, and close lingers up to 3 s.
	 */
	public final boolean connect() {
		boolean connected = true;
		if ((this.port != 0) && (this.host != null))
			try {
				InetSocketAddress address = new InetSocketAddress(
						this.host, this.port);
				this.socket = new Socket();
				this.socket.connect(address, 10000);
				this.socket.setSoTimeout(15000);
				this.socket.setSoLinger(true, 3);
				if ((this.socket != null) && (isSocketConnected())) {
					this.inputStream = this.socket
							.getInputStream();
					this.outputStream = this.socket
							.getOutputStream();
				}
			} catch (UnknownHostException e) {
				Logger.log("InitSocket err1:" + e.toString());
				connected = false;
			} catch (IOException e) {
				Logger.log("InitSocket err2:" + e.toString());
				connected = false;
			} catch (Exception e) {
				Logger.log("InitSocket err3:" + e.toString());
				connected = false;
			}
		else
			connected = false;
		return connected;
	}

	public final boolean addSendMessage(byte[] msgSend) {
		boolean queued = true;
		try {
			// Refuses frames while reconnect runs, because the buffers are being replaced.
			if (this.reconnecting)
				return false;
			// Makes the caller wait in 60 ms steps until more than 272 bytes are free, so the
			// frame fits without reaching unsent data.
			while (this.bufferSize - getSendUsedBytes() <= 272) {
				Logger.log("AddSendMsg:发送缓冲区满!");
				Thread.sleep(60L);
			}
			Logger.log("AddSendMsg");
			// Exactly 272 bytes are copied, wrapping at bufferSize. For example, tail 69500 puts
			// bytes 0 to 131 at the end of the buffer and byte 132 onward at index 0 and up.
			for (int i = 0; i < 272; ++i) {
				if (this.sendBuffer != null)

					this.sendBuffer[((this.sendTail + i) % this.bufferSize)] = msgSend[i];
			}
			// The tail moves by the array length, which is 272 for the frames LoginThread builds.
			this.sendTail = ((this.sendTail + msgSend.length) % this.bufferSize);
		} catch (Exception e) {
			Logger.log("AddSendMsg :err  " + e.toString());
		}

		return queued;
	}

	int bufferSize;
	volatile boolean running;
	byte[] recvBuffer;
	volatile int recvHead;
	volatile int recvTail;
	InputStream inputStream;
	byte[] sendBuffer;
	volatile int sendHead;
	volatile int sendTail;
	OutputStream outputStream;
	private Thread readThread;
	private Thread writeThread;
	public volatile boolean reconnecting;

	/**
	 * Acts only when a socket exists. It clears running and drops both buffers, but unlike
	 * reconnect it leaves head and tail as they are.
	 */
	public final void close() {
		if (this.socket != null) {
			this.running = false;
			try {
				this.socket.close();
				this.socket = null;
				if (this.inputStream != null) {
					this.inputStream.close();
					this.inputStream = null;
				}
				if (this.outputStream != null) {
					this.outputStream.close();
					this.outputStream = null;
				}
				this.recvBuffer = null;
				this.sendBuffer = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final boolean reconnect() {
		boolean connected = false;
		Logger.log("进入重连");
		// While the flag is set, addSendMessage refuses frames and ReceiveThread skips reading; a
		// call made while it is already set returns false at once.
		if (!this.reconnecting) {
			this.reconnecting = true;
			if (this.socket != null) {
				try {
					this.socket.close();
					this.socket = null;
					if (this.inputStream != null) {
						this.inputStream.close();
						this.inputStream = null;
					}
					if (this.outputStream != null) {
						this.outputStream.close();
						this.outputStream = null;
					}
					this.recvBuffer = null;
					this.sendBuffer = null;
					// Indices go back to 0 because the buffers are rebuilt from scratch on
					// success.
					this.recvHead = 0;
					this.recvTail = 0;
					this.sendHead = 0;
					this.sendTail = 0;
				} catch (IOException e) {
					Logger.log("CloseSocket2 err:" + e.toString());
				}
			}
			SocketCallback callback = this.session;
			long startTime = System.currentTimeMillis();
			byte attempts = 0;
			// Each pass tries a 3 s connect and sleeps 5 s on failure. The loop stops once 180 s
			// have passed since start, checked at the top of each pass, or after the 31st failed
			// pass. With full 3 s timeouts a pass takes about 8 s, so the time limit stops it
			// after 23 passes. With instant refusals a pass takes about 5 s, so the count limit
			// stops it near 155 s.
			while (true) {
				try {
					if (System.currentTimeMillis() - startTime > 180000L)
						break;
					if (this.socket != null) {
						this.socket.close();
						this.socket = new Socket();
					} else {
						this.socket = new Socket();
					}
					InetSocketAddress address = new InetSocketAddress(
							this.host, this.port);
					this.socket.connect(address, 3000);
					if (isSocketConnected()) {
						Logger.log("重连连接成功!");
						this.inputStream = this.socket
								.getInputStream();
						this.outputStream = this.socket
								.getOutputStream();
						this.socket.setSoTimeout(15000);
						this.socket.setSoLinger(true, 3);
						// Buffers are rebuilt only if they are missing, which is the case whenever
						// a socket existed when reconnect began.
						if (this.recvBuffer == null) {
							this.recvBuffer = new byte[this.bufferSize];
							this.recvHead = 0;
							this.recvTail = 0;
						}

						if (this.sendBuffer == null) {
							this.sendBuffer = new byte[this.bufferSize];
							this.sendHead = 0;
							this.sendTail = 0;
						}

						callback = this.session;
						this.reconnecting = false;
						return true;
					}
				} catch (SocketTimeoutException e) {
					Logger.log("sockettimeoutException e : "
							+ e.toString());
				} catch (UnknownHostException e) {
					Logger.log("ReInitSocket err1:"
							+ e.toString());
				} catch (IOException e) {
					Logger.log("ReInitSocket err2:"
							+ e.toString());
				} catch (Exception e) {
					Logger.log("ReInitSocket err3:"
							+ e.toString());
				}
				try {
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					Logger.log("ReInitSocket err4:"
							+ e.toString());
				}
				byte temp = attempts;
				attempts = (byte) (temp + 1);
				if (temp >= 30) {
					break;
				}
				if (isSocketConnected()) {
					break;
				}
			}

			callback = this.session;
			// After the loop gives up, the result reflects the socket's state at that moment.
			connected = isSocketConnected();
			this.reconnecting = false;
		}

		return connected;
	}

	public final void startThreads() {
		this.recvBuffer = new byte[this.bufferSize];
		this.sendBuffer = new byte[this.bufferSize];
		this.readThread.start();
		this.writeThread.start();
	}

	public final int getRecvUsedBytes() {
		// Counts unread bytes across the wrap: with head 69000 and tail 100, this gives 69632 -
		// 68900 = 732.
		return (this.recvTail >= this.recvHead) ? this.recvTail
				- this.recvHead : this.bufferSize
				- (this.recvHead - this.recvTail);
	}

	public final int getSendUsedBytes() {
		return (this.sendTail >= this.sendHead) ? this.sendTail
				- this.sendHead : this.bufferSize
				- (this.sendHead - this.sendTail);
	}

	public final boolean hasData() {
		return this.recvHead != this.recvTail;
	}

	public final byte[] readPacket() {
		// Needs at least 272 buffered bytes, which ReceiveThread checks first; the copy wraps at
		// bufferSize and head moves on by 272.
		byte[] packet = new byte[272];
		for (int j = 0; j < 272; ++j) {
			packet[j] = this.recvBuffer[(this.recvHead + j)
					% this.bufferSize];
		}
		this.recvHead = ((this.recvHead + 272) % this.bufferSize);
		return packet;
	}
}
