/*
 * Moves a map marker along a polyline one segment at a time. setPoints stores the points, measures
 * each segment and the total length, and places the marker on the first point. startSmoothMove
 * then drives a loop: startRun takes the next segment and sends its target, heading and share of
 * the total duration to animationHandler as message 1. The handler animates the marker and posts
 * message 2 to start the following segment once that one has had time to finish. pointIndex and
 * the eachDistance queue are the state this loop consumes, so a new run needs them rebuilt first.
 */
package com.nordalix.mybus.mapsearch;

import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.nordalix.mybus.utils.PointDouble;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class SmoothMarker {
    public Marker marker = null;// 要平滑移动的marker
    /**
     * Total time for the whole track; each segment gets the fraction of it equal to its share of
     * totalDistance.
     */
    private long duration = 5000;                             // 整个轨迹的时长（毫秒）
    private LinkedList<LatLng> points = new LinkedList<>(); // 传入的经纬度串
    /**
     * Consumed front-first by startRun, one entry per segment, so it holds points.size() - 1
     * values after setPoints.
     */
    private LinkedList<Double> eachDistance = new LinkedList<>(); // 每个点之间的距离
    private double totalDistance = 0; // 总的距离
    private TranslateAnimation animation;
    /**
     * Index of the start point of the current segment; startRun advances it before the handler
     * checks whether another segment remains.
     */
    int pointIndex = 0;


    public SmoothMarker(Marker marker){
        this.marker = marker;
    }

    /**
     * 输入点的集合
     * @param vectorPoints
     */
    public void setPoints(Vector<PointDouble> vectorPoints){
        this.points.clear();
        List<LatLng> listPoints = new ArrayList<>();
        for (PointDouble p: vectorPoints){
            listPoints.add(new LatLng(p.lat, p.lng));
        }
        setPoints(listPoints);
    }

    public void setPoints(List<LatLng> points){
        this.points.clear();
        for (LatLng item : points) {
            this.points.add(item);
        }
        // 每段之间的点间距,总距离,改变行动时间
        eachDistance.clear();
        totalDistance = 0;
        for (int i = 0; i < points.size() - 1; i++) {
            double temp = AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
            eachDistance.add(temp);
            totalDistance += temp;
        }
        // The marker is placed at the current index, so an empty list makes this get throw
        // IndexOutOfBoundsException. The index is reset to 0 first so the marker starts at the head.
        pointIndex = 0;
        LatLng pLatLng = this.points.get(pointIndex);
        marker.setPosition(pLatLng);
    }

    public void setTotalDuration(long time) {
        // Values of 1000 or less fall back to 5000: 800 and 1000 both give 5000, while 1001 stays
        // 1001.
        this.duration = time > 1000 ? time : 5000;
    }

    public void startSmoothMove() {
        if (points.size() < 2) return;
        // Dropping queued step messages keeps a previous run from advancing pointIndex alongside
        // the new one.
        animationHandler.removeMessages(1);
        animationHandler.removeMessages(2);
        // setPoints rebuilds the distances that a run consumes and puts the marker back at the head.
        setPoints(new ArrayList<>(points));
        startRun();
    }
    // *********** 私有函数 *********** //
    /**
     * 获取两点间的旋转角度
     *
     * @param curPoint , 当前点
     * @param nextPoint , 下一个点位
     */
    private double getRotate(LatLng curPoint, LatLng nextPoint) {
        // Each PointDouble is built with longitude first, then latitude.
        return MapSearchActivity.getAngle(new PointDouble(curPoint.longitude, curPoint.latitude), new PointDouble(nextPoint.longitude, nextPoint.latitude));
    }

    private void startRun(){
        try{
            double dis = eachDistance.poll();
            // With duration 5000 and segments of 300 m and 700 m, the first lasts 1500 ms and the
            // second 3500 ms.
            long durationTemp = (long) (duration * (dis / totalDistance));
            // 当前点
            LatLng curPoint = points.get(pointIndex);
            //下一个点
            LatLng nextPoint = points.get(pointIndex + 1);
            pointIndex++;
            float curRotate = (float) getRotate(curPoint, nextPoint);
            AnimationEntity animationEntity = new AnimationEntity();
            animationEntity.rotate = curRotate;
            animationEntity.durationTime = durationTemp;
            animationEntity.nextPos = nextPoint;
            Message msg = new Message();
            msg.what = 1;
            msg.obj = animationEntity;
            animationHandler.sendMessage(msg);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the thread whose Looper was
     * current when this SmoothMarker was created.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AnimationEntity entity = (AnimationEntity) msg.obj;
                marker.setRotateAngle(entity.rotate);
                animation = new TranslateAnimation(entity.nextPos);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(entity.durationTime);
                // pointIndex was already advanced in startRun, so after the last segment it equals
                // points.size() - 1 and no further step is scheduled; the extra 100 ms lets the
                // current animation end before the next one starts.
                if(pointIndex < points.size() - 1){
                    Message moveMsg = new Message();
                    moveMsg.what = 2;
                    animationHandler.sendMessageDelayed(moveMsg, (entity.durationTime + 100));
                }
                marker.setAnimation(animation);
                marker.startAnimation();
            }
            else if(msg.what == 2){
                startRun();
            }
        }
    };

    /**
     * Carries one step's target, heading and duration from startRun to the handler through
     * Message.obj.
     */
    public class AnimationEntity{
        public LatLng nextPos;
        public float rotate;
        public long durationTime;
    }
}
