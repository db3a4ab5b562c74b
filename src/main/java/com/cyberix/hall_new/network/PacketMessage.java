package com.cyberix.hall_new.network;

/**
 * 游戏服务器的数据包（共 272 字节）：16 字节包头 marker-h，240 字节包体 body，16 字节包尾 j-n。
 */
final class PacketMessage {
	short marker;
	short command;
	byte c;
	byte d;
	byte e;
	byte f;
	int g;
	int h;
	byte[] body = new byte[240];
	int j;
	short index;
	short l;
	int m;
	int n;
}
