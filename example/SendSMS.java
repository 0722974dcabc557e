import com.telrotia.sms.zjhl.SMSOperationUtil;

/**
 * 示例：java -cp target/classes example/SendSMS.java 接收号码 短信内容
 */
public class SendSMS {
	public static void main(String[] args) {
		// Exits 0 if the send succeeded, 1 otherwise; needs two arguments.
		System.exit(SMSOperationUtil.sendOperationSMS(args[0], args[1]) ? 0 : 1);
	}
}
