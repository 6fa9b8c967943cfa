/*
 * The answer to Brasaria_Entry.Brasaria_GiftExchange: the server's message on success, only its
 * code on failure.
 */
package brasaria.android.callback;

public interface Brasaria_GiftExchangeCallBack 
{
	void Brasaria_Success(String cdKey, String msg);

	void Brasaria_Fail(int code);
}
