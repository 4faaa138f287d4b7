/*
 * Builds one favourite of each kind and stores them in a FavVector. It then serializes that to
 * bytes, deserializes a new FavVector, and checks that each list comes back with its values,
 * including a route's direction.
 */
package com.nordalix.mybus.defines;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * 收藏的三类(站牌、换乘、线路)整体保存到手机后读回：每类回到自己的列表，线路的方向不丢
 */
public class FavVectorBaseTest {

	@Test
	public void savedFavouritesComeBackInTheirOwnLists() {
		Vector<ZhanPaiFav> zhanPais = new Vector<ZhanPaiFav>();
		ZhanPaiFav zp = new ZhanPaiFav();
		zp.setRouteNumber("K1");
		zp.setStationName("火车站");
		zhanPais.add(zp);
		Vector<TransFav> trans = new Vector<TransFav>();
		TransFav tf = new TransFav();
		tf.setStartPointAddress("东门");
		tf.setEndPointAddress("西门");
		trans.add(tf);
		Vector<LineFav> lines = new Vector<LineFav>();
		LineFav lf = new LineFav();
		lf.setRouteNumber("25路");
		lf.setUpperOrDown(1);
		lines.add(lf);

		FavVector fav = new FavVector();
		ZhanPaiFavVector zpv = new ZhanPaiFavVector();
		zpv.setZhanPaiFavs(zhanPais);
		// The station-sign list goes in through setLineFavVector and is read back through
		// getLineFavVector().getLineFavs(). Route favourites go through setRouteFavVector and come
		// back through getRouteFavVector().getRouteFavs().
		fav.setLineFavVector(zpv);
		TransFavVector tfv = new TransFavVector();
		tfv.setTransFavs(trans);
		fav.setTransFavVector(tfv);
		LineFavVector lfv = new LineFavVector();
		lfv.setLineFavs(lines);
		fav.setRouteFavVector(lfv);

		FavVector back = FavVector.deserialize(fav.serialize());

		assertEquals(1, back.getLineFavVector().getLineFavs().size());
		assertEquals("火车站", back.getLineFavVector().getLineFavs().get(0).getStationName());
		assertEquals("西门", back.getTransFavVector().getTransFavs().get(0).getEndPointAddress());
		assertEquals(1, back.getRouteFavVector().getRouteFavs().size());
		assertEquals("25路", back.getRouteFavVector().getRouteFavs().get(0).getRouteNumber());
		// The direction 1 set with setUpperOrDown must survive the round trip.
		assertEquals(1, back.getRouteFavVector().getRouteFavs().get(0).getUpperOrDown());
	}
}
