/*
 * Maps certificate files bundled in the app's assets "certs" folder to aliases of the form
 * "local:" followed by a 40-digit lowercase hex key id. Each alias is checked against a pattern
 * before its key id becomes the file name "certificate-<keyid>". That file is then either opened
 * and parsed as X.509 or looked up in the folder listing. The alias for a given certificate comes
 * from a SHA-1 digest of its encoded public key. Failures are printed and returned as null, false
 * or an empty list rather than thrown.
 */
package org.strongswan.android.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.utils.Utils;

/**
 * Provides access to certificates stored in the assets.
 */
public class AssetsCertificateStore
{
    private static final String ALIAS_PREFIX = "local:";

    /**
     * Requires exactly 40 lowercase hex digits, the length of a SHA-1 digest in hex, so a key id
     * taken from a matching alias cannot carry path separators or other characters into the asset
     * path.
     */
    private static final Pattern ALIAS_PATTERN = Pattern.compile("^local:[0-9a-f]{40}$");

    private static final String CERTS_FOLDER = "certs";
    private static final String FILE_PREFIX = "certificate-";

    public X509Certificate getCertificate(String alias)
    {
        // An alias that fails the pattern yields null without touching the assets; a null alias
        // throws a NullPointerException here instead.
        if (!ALIAS_PATTERN.matcher(alias).matches())
        {
            return null;
        }

        String keyid = alias.substring(ALIAS_PREFIX.length());
        try
        {
            // For example, "local:" plus 40 hex digits opens "certs/certificate-" plus those
            // digits; a missing file throws an IOException, which the outer handler catches.
            InputStream is =  StrongSwanApplication.getContext().getAssets().open(CERTS_FOLDER + "/" + FILE_PREFIX + keyid);
            try
            {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                return (X509Certificate) factory.generateCertificate(is);
            }
            catch (CertificateException e)
            {
                e.printStackTrace();
            } finally
            {
                try
                {
                    // Runs whether parsing succeeded or failed, so the stream is closed on both
                    // paths.
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public Date getCreationDate(String alias)
    {
        if (!ALIAS_PATTERN.matcher(alias).matches())
        {
            return null;
        }
        String keyid = alias.substring(ALIAS_PREFIX.length());
        boolean hasCertificate;
        try
        {
            // Decides presence by listing the folder rather than opening the file; any failure
            // counts as absent.
            hasCertificate = Arrays.asList(StrongSwanApplication.getContext().getResources().getAssets().list(CERTS_FOLDER)).contains(FILE_PREFIX + keyid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            hasCertificate = false;
        }

        // The returned date is the time of the call, not a value read from the file.
        return hasCertificate ? new Date() : null;
    }

    public ArrayList<String> aliases()
    {
        ArrayList<String> aliases = new ArrayList<String>();
        try
        {
            for (String certFileName: StrongSwanApplication.getContext().getAssets().list(CERTS_FOLDER))
            {
                // Files without the prefix are skipped, but the rest of the name is not checked
                // against the alias pattern, so a listed alias can still be rejected by
                // getCertificate.
                if (certFileName.startsWith(FILE_PREFIX))
                {
                    String alias = ALIAS_PREFIX + certFileName.substring(FILE_PREFIX.length());
                    aliases.add(alias);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return aliases;
    }

    public boolean containsAlias(String alias)
    {
        // Uses the same folder listing as getCreationDate to decide presence.
        return (getCreationDate(alias) != null);
    }

    public String getCertificateAlias(Certificate certificate)
    {
        String keyid = getKeyId(certificate);
        return keyid != null ? ALIAS_PREFIX + keyid : null;
    }

    private String getKeyId(Certificate cert)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            // Because the key id is the SHA-1 of the encoded public key, two certificates with the
            // same key map to the same alias.
            return Utils.bytesToHex(digest.digest(cert.getPublicKey().getEncoded()));
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public boolean addCertificate(Certificate cert)
    {
        return false;
    }

    public void deleteCertificate(String alias)
    {
    }
}
