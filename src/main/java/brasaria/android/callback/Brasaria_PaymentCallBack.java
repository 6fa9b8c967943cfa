/*
 * OrderSuccess, PaymentSuccess and later payment failures carry the order id in both msg and
 * orderCode.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack 
{
	void Brasaria_OrderSuccess(int code, String msg, String orderCode);

	void Brasaria_PaymentSuccess(int code, String msg, String orderCode);

	void Brasaria_PaymentFail(int code, String msg, String orderCode);
}
