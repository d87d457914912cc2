// Stand-in for the Adfurikun SDK's AdfurikunMovieError (an ad service, not to be had here): a load error.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieError {
}
