/*
 * Builds, parses and writes a multipart message as a list of PartItem parts separated by a
 * boundary string. read scans for "--boundary" lines and hands the stream to a new PartItem, which
 * reads that part's headers and data; it stops at "--boundary--". write puts a "--boundary" line
 * before each part and ends with "--boundary--". Set the boundary before read or write, because
 * both build their markers from the current boundary.
 */
package net.fensator.browser.http.multipart;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class MultipartMessage {
	private String contentType;
	private Vector<PartItem> parts;
	private String boundary;

	public MultipartMessage() {
		contentType = "multipart/mixed";
		// The default boundary is the current millisecond count in hex digits. To parse a message
		// that uses another boundary, call setBoundary before read.
		boundary = Long.toHexString(System.currentTimeMillis());
		parts = new Vector<PartItem>();
	}

	public void setBoundary(String strBoundary) {
		boundary = strBoundary;
	}

	public void setMultipartType(String type) {
		contentType = type;
	}

	public String getBoundary() {
		return boundary;
	}

	public String getMultipartType() {
		return contentType;
	}

	public void addPart(PartItem pi) {
		parts.addElement(pi);
	}

	public Vector<PartItem> getParts() {
		return parts;
	}

	/**
	 * 从输入流中读取字节流并解析为Multipart（会自动分离Item）
	 * 
	 * @param din - 字节流输入接口
	 * @throws java.io.IOException
	 */
	public void read(DataInput din) throws IOException {
		String header;
		String item = null;
		String itemEnd = null;
		PartItem pi = null;
		if (din != null) {
			header = "--" + boundary;
			itemEnd = header + "--"; // 终止标志
			while ((item = din.readLine()) != null) {
				item = item.trim();
				if (item.equals(itemEnd)) break;
				// A part starts only at its start marker; other lines between parts are skipped.
				if (item.equals(header)) {
					pi = new PartItem();
					pi.setBoundary(boundary);
					pi.read(din);
					parts.addElement(pi);
				}
			}
			return;
		}
		throw new IllegalArgumentException("din must NOT null!");
	}

	/**
	 * 将Multipart消息写入数据输出流
	 * 
	 * @param dout - 字节流输出接口
	 * @throws java.io.IOException
	 */
	public void write(DataOutput dout) throws IOException {
		int count;
		Enumeration em;
		String header;
		PartItem pi = null;
		if (dout != null) {
			// With no parts nothing is written at all, not even the closing marker.
			if ((count = parts.size()) > 0) {
				em = parts.elements();
				header = "--" + boundary;
				while (em.hasMoreElements()) {
					dout.writeBytes(header);
					dout.writeBytes("\r\n");
					pi = (PartItem)em.nextElement();
					pi.write(dout);
					// The closing marker follows only the last part, so a message with parts
					// always ends in "--boundary--" and CRLF.
					if (!em.hasMoreElements()) {
						dout.writeBytes(header);// 写结束标志
						dout.writeBytes("--\r\n");
					}
				}

			}
			return;
		}
		throw new IllegalArgumentException("dataOutput must not NULL!");
	}

	/**
	 * 析构方法
	 */
	public void dealloc() {
		// The message cannot be reused after this: parts is null, so addPart, read or write would
		// fail.
		parts.clear();
		parts = null;
		boundary = null;
		contentType = null;
	}
}
