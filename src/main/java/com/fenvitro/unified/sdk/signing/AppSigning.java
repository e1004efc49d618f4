/*
 * Reads the app's own signing certificates through the package manager and turns them into
 * colon-separated uppercase hex fingerprints. getSha1 computes the fingerprints once through
 * getDigest and keeps the list in a static map under the key "SHA1". Later calls reuse that list
 * even if it came out empty.
 */
package com.fenvitro.unified.sdk.signing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSigning
{
	public static HashMap<String, ArrayList<String>> signatureCache = new HashMap<String, ArrayList<String>>();

	/**
	 * Get the SHA1 fingerprint of the app's first signing certificate,
	 * or an empty string if none could be read. The result is cached.
	 */
	public static String getSha1(Context context)
	{
		ArrayList<String> signatureList = null;
		String packageName = context.getPackageName();
		if (packageName != null)
		{
			if (signatureCache.get("SHA1") != null)
			{
				signatureList = signatureCache.get("SHA1");
			}
			else
			{
				signatureList = new ArrayList<String>();
				try
				{
					Signature[] signatures = null;

					try
					{
						PackageManager pkgManager = context.getPackageManager();
						signatures = pkgManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
					}
					catch (Exception e)
					{
						LogUtil.e("AppSigning", e.toString());
					}

					// If getPackageInfo failed, signatures is still null and this loop throws; the
					// outer catch logs it and an empty list is cached, so getSha1 returns "" from
					// then on.
					for (Signature signature: signatures)
					{
						String hash = getDigest(signature, "SHA1");
						signatureList.add(hash);
					}
				}
				catch (Exception e)
				{

					LogUtil.e("AppSigning", e.toString());
				}

				signatureCache.put("SHA1", signatureList);
			}
		}
		return signatureList == null || signatureList.size() == 0 ? "" : signatureList.get(0);
	}

	/**
	 * Calculate certificate Hash value
	 * @param signature   App certificate
	 * @param algorithm   Target hash algorithm
	 * @return            certificate hash value
	 */
	public static String getDigest(Signature signature, String algorithm)
	{
		byte[] dataBytes = signature.toByteArray();
		String hash = "error!";

		try
		{
			MessageDigest md = MessageDigest.getInstance(algorithm);
			if (md != null)
			{
				byte[] digestBytes = md.digest(dataBytes);
				StringBuilder hexString = new StringBuilder();

				for (byte aByte: digestBytes)
				{
					// Masking the byte and then setting bit 8 forces three hex digits, so the
					// substring always keeps a zero-padded pair: byte -1 gives 0x1FF, "1ff", "FF";
					// byte 10 gives 0x10A, "10a", "0A".
					String appendString = Integer.toHexString(0xFF & aByte | 0x100).substring(1, 3).toUpperCase();
					hexString.append(appendString);
					hexString.append(":");
				}

				// Drops the trailing colon, so the 20 SHA1 bytes give a 59-character string such
				// as "0A:FF:...". An unknown algorithm name throws earlier and leaves the result
				// as "error!".
				hash = hexString.substring(0, hexString.length() - 1).toString();
			}
		}
		catch (Exception e)
		{
			LogUtil.e("AppSigning", e.toString());
		}

		return hash;
	}
}
