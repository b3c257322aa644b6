/*
 * Contract for parsed replies: Deserialize drives one onProcessJSONObject call per key, and
 * resultCode reports the outcome.
 */
package poker.job.server;

public interface IResponse {
	
	void Deserialize();

	void onProcessJSONObject(String sName, int nIndex);

	int resultCode();

}
