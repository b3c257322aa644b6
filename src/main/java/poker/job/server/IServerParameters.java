package poker.job.server;

public interface IServerParameters {

	/**
	 * базовый uri сервера
	 */
	String getRootUri();
	
	

}
