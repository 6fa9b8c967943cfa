/*
 * Callbacks through which Brasaria_Entry and Brasaria_Statics tell the game how its SDK calls
 * ended.
 */
package brasaria.android.callback;

/**
 * The game's listener for the Brasaria SDK's init, login, account and exit results.
 */
public interface Brasaria_CallBackListener 
{
	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String signKey, String userInfo);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	/**
	 * On failure both strings arrive empty; on success userInfo is the server's user object as
	 * JSON text.
	 */
	void Brasaria_SwitchingAccount(boolean success, String signKey, String userInfo);

	void Brasaria_ExitGame();
}
