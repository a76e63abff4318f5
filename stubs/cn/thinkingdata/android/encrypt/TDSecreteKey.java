// Stand-in for the ThinkingData analytics SDK, which no registry serves: called members only. Each event and
// user property change is POSTed, as JSON, to the server URL of its config.
package cn.thinkingdata.android.encrypt;

public class TDSecreteKey {
    public String publicKey;
    public int version;
    public String symmetricEncryption;
    public String asymmetricEncryption;
}
