package com.dorsaren.remoteconfig.internal.encrypt;

/**
 * RemoteConfig 数据加解密通用接口
 * 加解密算法(如AES、RSA等)，需要实现该接口
 */
public interface ICrypt {
    /**
     * 密钥
     */
    void secret(String secretKey);

    /**
     * 加密
     */
    String encrypt(String data);

    /**
     * 解密
     */
    String decrypt(String data);
}
