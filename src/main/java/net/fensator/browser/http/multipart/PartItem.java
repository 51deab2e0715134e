/*
 * Holds one part of a multipart message: its headers in an HttpHeader and its body bytes. read
 * parses header lines up to the blank line and then reads exactly Content-Length bytes. write
 * emits each header as "name: value" plus CRLF, then a blank line, the data and a trailing CRLF.
 * setData keeps Content-Length in step with the data. Call setBoundary before read so it can
 * recognise the markers.
 */
package net.fensator.browser.http.multipart;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.fensator.browser.http.HttpHeader;

public class PartItem {
	/* 保存Item头信息，默认支持Content-Type和Content-Length两个头 */
	private HttpHeader headers;
	private byte[] data;
	private String boundary;
	
	public PartItem() {
		this.headers = new HttpHeader();
	}
	
	/**
	 * 设置Item的内容类型
	 * @param contentType
	 */
	public void setContentType(String contentType) {
		if (contentType != null) {
			headers.setHeader("Content-Type", 
								contentType);
		}
	}
	
	/**
	 * 设置Item的头信息（除Content-Type和Content-Length之外）
	 * @param key
	 * @param value
	 */
	public void setContentHeader(String key, String value) {
		if (key != null && value != null) {
			headers.setHeader(key, value);
		}
	}
	
	/**
	 * 设置Item的内容数据并自动设置Content-Length
	 * @param buf
	 */
	public void setData(byte[] buf) {
		if (buf != null) {
			// The array is stored as given, not copied, so later changes to buf change the part.
			data = buf;
			headers.setHeader("Content-Length",
									Integer.toString(buf.length));
		}
	}
	
	/**
	 * 获取Item中的内容数据
	 * @return
	 */
	public byte[] getData() {
		return data;
	}
	
	/**
	 * 设置解析Item的分隔符
	 * @param boundary
	 */
	public void setBoundary(String boundary) {
		this.boundary = boundary;
	}
	
	/**
	 * 读取加载Item元组
	 * @param din - Item字节流输入接口（头信息和内容数据）
	 * @throws java.io.IOException
	 */
	public void read(DataInput din) throws IOException {
		String item;
		String itemBeg = null, itemEnd = null;
		if (din != null) {
			int delim = -1;
			// Stays -1 until a Content-Length header is seen. Without one, read ends at the blank
			// line and data is left as it was.
			long length = -1;
			String value = null;
			itemBeg = "--" + boundary; // 起始标志
			itemEnd = itemBeg + "--"; // 终止标志
			while ((item = din.readLine()) != null) {
				item = item.trim();// 清理空白符
				if (item.equals(itemBeg)) {
					break;// 遇到下一个Item的起始标志
				} else if (item.equals(itemEnd)) {
					break;// 当前Item结束标志
				} else if (item.length() == 0) {
					// The blank line ends the headers; Content-Length bytes of data follow.
					if (length >= 0) {
						data = new byte[(int) length];
						// readFully blocks until all length bytes arrive and throws EOFException
						// if the stream ends first. For "Content-Length: 5" it reads exactly five
						// bytes and leaves the CRLF after them for the caller to read.
						din.readFully(data);
					}
					return;
				} else if ((delim = item.indexOf(':')) >= 0) {
					// Other lines without a colon are skipped.
					value = item.substring(delim + 1).trim();
					item = item.substring(0, delim);
					headers.addHeader(item, value);// 设置头
					if (item.toLowerCase().equals("content-length")) {
						// A non-numeric value makes parseLong throw NumberFormatException out of
						// read.
						length = Long.parseLong(value);
					}
				}
			}
		}
	}
	
	/**
	 * 将Item写出到数据输出流中
	 * @param dataOutput
	 * @throws java.io.IOException
	 */
	public void write(DataOutput dataOutput) throws IOException {
		int i, count;
		String name = null;
		String value;
		if (data != null) {
			if ((count = headers.size()) > 0) {
				for (i = 0; i < count; ++i) {
					name = headers.getHeaderName(i);
					value = headers.getHeaderValue(i);
					if (name != null && value != null) {
						// writeBytes writes only the low eight bits of each character, so names
						// and values outside Latin-1 are not written as given.
						dataOutput.writeBytes(name);
						dataOutput.writeBytes(": ");
						dataOutput.writeBytes(value); // 写入value
						dataOutput.writeBytes("\r\n"); // 终止标志
					}
				}
			} else {
				dataOutput.writeBytes("\r\n"); // 写结束头的标志CRLF
			}
			dataOutput.writeBytes("\r\n");
			dataOutput.write(data);
			dataOutput.writeBytes("\r\n");
			return;
		}
		// write needs data, so a part with no body set makes it throw.
		throw new IllegalArgumentException("Multipart item's content must not NULL!");
	}
	
	/**
	 * 析构
	 */
	public void dealloc() {
		// The part cannot be used after this, since headers is null.
		headers.dealloc();
		headers = null;
	}
}
