/*
 * Checks a detached SHA256withRSA signature over a whole file. The key comes from an X.509
 * certificate passed as bytes, and both files are read fully into memory. Every checked failure
 * along the way is rethrown as SignatureUtilityException, while a well-formed signature that does
 * not match yields false.
 */
package com.bridetro.securityutils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class SignatureUtility {
    public static final int FILE_READ_BUFFER_SIZE = 1024;
    public static final String X_509 = "X.509";
    public static final String SHA_256_WITH_RSA = "SHA256withRSA";

    /**
     * publicKey must hold an encoded X.509 certificate; a bare key fails at generateCertificate.
     * The steps run in order: factory, certificate, signature, key, file reads, then verify, and
     * the first failure ends the call.
     */
    public static boolean verifyFile(File filePath, File signaturePath, byte[] publicKey)
        throws SignatureUtilityException {

        final CertificateFactory certificateFactory;
        try {
            certificateFactory = CertificateFactory.getInstance(X_509);
        } catch (final CertificateException e) {
            throw new SignatureUtilityException(e);
        }

        Certificate certificate = null;

        final ByteArrayInputStream certificateDataInputStream = new ByteArrayInputStream(publicKey);

        try {
            certificate = certificateFactory.generateCertificate(certificateDataInputStream);
        } catch (final CertificateException e) {
            throw new SignatureUtilityException(e);
        }

        final Signature signature;
        try {
            signature = Signature.getInstance(SHA_256_WITH_RSA);
        } catch (final NoSuchAlgorithmException e) {
            throw new SignatureUtilityException(e);
        }

        try {
            // A key in the certificate that does not suit RSA raises InvalidKeyException, which is
            // wrapped like the rest.
            signature.initVerify(certificate.getPublicKey());
        } catch (final InvalidKeyException e) {
            throw new SignatureUtilityException(e);
        }


        byte[] signedMessage;
        try {
            signedMessage = readBytesFromFile(filePath);
        } catch (final IOException e) {
            throw new SignatureUtilityException(e);
        }

        byte[] signatureBytes;
        try {
            signatureBytes = readBytesFromFile(signaturePath);
        } catch (final IOException e) {
            throw new SignatureUtilityException(e);
        }
        try {
            // The whole message goes in one update call, so memory use grows with file size.
            signature.update(signedMessage);
        } catch (final SignatureException e) {
            throw new SignatureUtilityException(e);
        }
        try {
            return signature.verify(signatureBytes);
        } catch (final SignatureException e) {
            throw new SignatureUtilityException(e);
        }
    }

    /**
     * Copies a file in 1024-byte chunks into a byte array. Each write uses only the count the read
     * returned, so a final short chunk of, say, 300 bytes adds 300, not 1024.
     */
    private static byte[] readBytesFromFile(File filePath) throws IOException {

        final byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
        final FileInputStream fileInputStream = new FileInputStream(filePath);
        final BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
        final ByteArrayOutputStream fileByteArrayStream = new ByteArrayOutputStream();

        while (bufferedInputStream.available() != 0) {
            final int bytesRead = bufferedInputStream.read(buffer);
            fileByteArrayStream.write(buffer, 0, bytesRead);
        }
        
        // Closing a ByteArrayOutputStream has no effect, and closing the buffered stream also
        // closes the FileInputStream under it. Errors from close are ignored because the data is
        // already copied.
        try {
        	fileByteArrayStream.close();
        } catch (final IOException e) {}
        try {
        	bufferedInputStream.close();
        } catch (final IOException e) {}

        return fileByteArrayStream.toByteArray();
    }
}
