/*
 * Lets a request body be read more than once. The first getInputStream call copies the whole body
 * into memory, and every later call, including through getReader, returns that same buffered
 * stream, so all readers share one position. Calling reset on it rewinds to the start.
 */
package com.melbebex.framework.log.support;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * 保存请求体的request包装类, 请求体读取后仍可reset重读(访问日志用)
 */
public class FrameworkLogRequestWapper extends HttpServletRequestWrapper {

    private ServletInputStream inputStream;

    public FrameworkLogRequestWapper(HttpServletRequest request) {
        super(request);
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        if (inputStream == null) {
            // The underlying body is read in full at this point, so a large body is held entirely
            // in memory.
            final ByteArrayInputStream bais = new ByteArrayInputStream(StreamUtils.copyToByteArray(super.getInputStream()));
            inputStream = new ServletInputStream() {
                @Override
                public int read() throws IOException {
                    return bais.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return bais.read(b, off, len);
                }

                @Override
                public int available() throws IOException {
                    return bais.available();
                }

                @Override
                public synchronized void reset() throws IOException {
                    // No mark is ever set on the buffer, so this returns the ByteArrayInputStream
                    // to offset 0, the start of the body.
                    bais.reset();
                }

                @Override
                public boolean markSupported() {
                    return true;
                }

                @Override
                public boolean isFinished() {
                    return bais.available() == 0;
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setReadListener(ReadListener readListener) {
                }
            };
        }
        return inputStream;
    }

    @Override
    public BufferedReader getReader() throws IOException {
        String encoding = getCharacterEncoding() == null ? "UTF-8" : getCharacterEncoding();
        // Each call builds a new reader over the same shared stream, so it continues from wherever
        // earlier reads stopped unless reset was called.
        return new BufferedReader(new InputStreamReader(getInputStream(), encoding));
    }
}
