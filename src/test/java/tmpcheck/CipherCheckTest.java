package tmpcheck;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
@RunWith(RobolectricTestRunner.class)
public class CipherCheckTest {
  @Test public void check() throws Exception {
    Cipher c = Cipher.getInstance("AES");
    System.out.println("PROVIDER " + c.getProvider() + " " + c.getAlgorithm());
    try { c.init(2, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(new byte[16])); System.out.println("INIT OK"); } catch (Exception e) { System.out.println("INIT FAIL " + e); }
    Cipher d = Cipher.getInstance("AES/CBC/NoPadding");
    try { d.init(1, new SecretKeySpec("YOUR_AES_KEY".getBytes("UTF-8"), "AES"), new IvParameterSpec("YOUR_AES_IV".getBytes())); System.out.println("ENC INIT OK"); } catch (Exception e) { System.out.println("ENC INIT FAIL " + e); }
  }
}
