// Stand-in for the Adfurikun SDK's MovieRewardData (an ad service, not to be had here): the network
// that played a movie, here the stand-in itself.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData {
	public String adnetworkKey = "standin";
	public String adnetworkName = "Adfurikun stand-in";
}
