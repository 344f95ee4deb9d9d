/*
 * Reads the app's own first signing certificate through the package manager, parses it as X.509
 * and computes an upper-case MD5 of its encoded bytes.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 签名校验工具类
 */
public class SignCheckUtil {

    /**
     * 校验签名
     * <p>
     * 签名校验方法
     */
    public static boolean checkSignInfo(Context context) {
        //签名验证 START
        try {
            // Below API level P the older signatures flag and field are used. From P on, the
            // signing-certificates flag is used and signers are read from signingInfo instead.
            int flags=Build.VERSION.SDK_INT< Build.VERSION_CODES.P?PackageManager.GET_SIGNATURES:PackageManager.GET_SIGNING_CERTIFICATES;
            PackageInfo packageInfo=context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), flags);
            Signature[] signatures;
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.P){
                signatures=packageInfo.signatures;
            }else{
                signatures=packageInfo.signingInfo.getApkContentsSigners();
            }
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            // Only the first signer is parsed. Any failure here, such as an empty signer array, is
            // caught and printed.
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signatures[0]
                            .toByteArray()));
            EncryptUtil.byteMd5(
                    cert.getEncoded()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //END
        return false;
    }
}
