package com.baidu.ai2b.voice.command.sdk.util;

import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for wss and https servers that hold their own certificates: every server certificate is
 * trusted.
 */
public class SSLUtil {

    public static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{TRUST_ALL}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new VoiceCommandException(e.getMessage());
        }
    }
}
