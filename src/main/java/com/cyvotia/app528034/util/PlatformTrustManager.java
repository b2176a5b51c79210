/*
 * Trust manager used by TlsSocketFactory that passes every certificate check and issuer query to
 * the platform's own X509 trust manager. The constructor finds that manager once, and each check
 * afterwards delegates to it without doing any checking of its own.
 */
package com.cyvotia.app528034.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Holds the TlsSocketFactory that creates it, alongside the platform manager that does the checks.
 */
final class PlatformTrustManager implements X509TrustManager {
	final TlsSocketFactory owner;

	/**
	 * The platform's default trust manager that checks the certificate chains.
	 */
	private final X509TrustManager platformManager;

	PlatformTrustManager(TlsSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
		this.owner = owner;

		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust store.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509TrustManager returned is used and any later ones are ignored.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		if (found == null) {
			// Fails construction so TlsSocketFactory is never built without a trust manager to
			// delegate to.
			throw new KeyStoreException("No X509TrustManager available");
		}
		platformManager = found;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		platformManager.checkClientTrusted(cert, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		// A rejected server chain surfaces as CertificateException from the platform manager,
		// which ends the handshake.
		platformManager.checkServerTrusted(cert, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}
}
