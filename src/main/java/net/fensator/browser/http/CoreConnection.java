package net.fensator.browser.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 核心连接
 */
public abstract class CoreConnection {
    /**
     * 报告连接是否关闭
     */
    protected boolean closed;

    /**
     * 创建连接
     * @param url
     * @param method GET/POST
     * @return
     */
    public abstract boolean create(URL url, String method);

    /**
     * 设置连接请求的某个属性
     */
    public void setRequestProperty(String name, String value) throws IOException {
        // Null names or values are dropped silently and do not reach the implementation.
        if (name == null || value == null) {
            return;
        }

        if (this.closed) {
            return;
        }

        this.setRequestPropertyImpl(name, value);
    }

    /**
     * 连接请求属性设置的具体实现
     * @param name
     * @param value
     * @throws IOException
     */
    protected abstract void setRequestPropertyImpl(String name, String value) throws IOException;

    public void setRequestMethod(String mth) throws IOException {
        // A null method defaults to GET.
        if (mth == null)
            mth = "GET";
        this.setRequestMethodImpl(mth);
    }

    protected abstract void setRequestMethodImpl(String mth) throws IOException;

    public abstract int getResponseCode() throws IOException;

    public abstract String getResponseMessage() throws IOException;

    public abstract String getHeaderField(int index) throws IOException;

    public abstract String getHeaderFieldKey(int index) throws IOException;

    public abstract String getEncoding() throws IOException;

    public abstract String getType() throws IOException;

    /**
     * Opens and returns an input stream for a connection
     * @return
     * @throws IOException
     */
    public abstract InputStream openInputStream() throws IOException;

    /**
     * Opens and returns an output stream for a connection
     * @return
     * @throws IOException
     */
    public abstract OutputStream openOutputStream() throws IOException;

    /**
     * 关闭连接
     */
    public void close() {
        if(this.closed){
            return;
        }
        
        // closed becomes whatever closeImpl() returns, so a close that fails can be tried again.
        this.closed = this.closeImpl();
    }

    /**
     * 关闭连接的具体实现
     * @return 是否已经关闭
     */
    protected abstract boolean closeImpl();
}
