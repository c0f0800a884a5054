/*
 * Scores fix quality, where a lower score is better. Satellite status callbacks turn the used
 * satellites' count, mean signal strength and directional spread into a satellite factor. evaluate
 * multiplies that factor by a penalty factor for malformed fixes and by a running average of the
 * seconds between fixes. onGnssStatus or onGpsStatus store the factor with its timestamp, and
 * evaluate uses it only while the status is less than 2000 ms older than the fix; otherwise it
 * uses 10. lastFixTime, timeFactor and valid carry over between evaluate calls, so each result
 * depends on the fixes seen before it.
 */
package com.meituan.android.common.locate.posquality;

import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Build;

import java.util.Iterator;

public class LocationQuality {

    //scale 为评分缩放系数
    private double scale = 10;
    //定位异常惩罚因子
    private double accuracyFactor = 1.0;
    //卫星数、卫星信噪比、卫星分散情况，综合计算卫星综合质量因子
    private double satelliteQuality = 10;
    //定位时间间隔因子，上限1000
    private double timeFactor = 1000.0;
    //上次的评分
    private double lastScore = 10000.0;
    /**
     * Reset to true by each locationPenalty call and cleared by a bad timestamp or a zero
     * position; evaluate then returns 10000.
     */
    private boolean valid = true;
    /**
     * evaluate compares this with Location.getTime, so callers must pass a timestamp on the same
     * wall-clock millisecond base.
     */
    private long statusTime = 0;
    /**
     * The latest fix time seen, only ever moved forward by evaluate; it is 0 before the first fix.
     */
    private long lastFixTime = 0;

    /**
     * s型分布方程
     * g(x) = a + (b - a)/(1 + c * exp(-d * x + d * x0))^(1/q)
     */
    private double sigmoid(double x, double a, double b, double c, double d, double x0, double q) {
        // A generalized logistic curve rising from a to b around x0 with steepness d, with c and q
        // shaping the bend.
        double y = a + (b - a) / Math.pow(1.0 + c * Math.exp(-d * x + d * x0), 1.0 / q);
        return y;
    }

    /**
     * 根据以下自变量计算评分：
     * a.卫星分散情况(用xy方向卫星信号强度累计值的比值表示）
     * b.可用卫星数
     * c.卫星信噪比
     */
    private double calcScore(int satelliteNum, int satelliteUsedNum, double satellitePrns, double noise_alt,
                             double noise_az) {
        // This is the length of the direction vector built by the callers, and it is at most 1 for
        // non-negative signal values because each term is divided by the summed signal strength.
        // Satellites spread around the sky cancel toward 0, while clustered ones approach 1.
        double noise = Math.sqrt(noise_az * noise_az + noise_alt * noise_alt);

        // Falls as the spread vector grows: noise 0 gives alpha of about 0.994, and noise 0.5
        // gives 1 - 1/(1+1)^2 = 0.75.
        double alpha = 1.0 - sigmoid(noise, 0, 1, 1, 5, 0.5, 0.5);
        // Only the used-satellite count reaches this term; 5 used satellites give 1/(1+2) ≈ 0.333,
        // and none give about 0.125.
        double beta = sigmoid(satelliteUsedNum, 1, 2, 2, 0.25, 5, 1) - 1;
        // The mean signal strength term; a mean of 15 gives 1/3^0.4 ≈ 0.644.
        double miu = sigmoid(satellitePrns, 1, 2, 2, 0.25, 15, 2.5) - 1;
        // Each term lies in (0,1), so the score stays between 10·exp(-1/0.43) ≈ 0.98 and 10.
        // Better spread, more satellites and stronger signals push it lower.
        double score = scale * Math.exp(-(alpha * beta * miu) / 0.43);
        return score;
    }

    /**
     * Returns 0 for a clean fix and as low as -3. It subtracts 1 for a non-positive or backward
     * timestamp, 1 when latitude and longitude are both within 1e-7 of zero, another 0.5 if speed
     * is also zero, and 0.5 for non-positive accuracy. Only the first two mark the fix invalid.
     */
    private double locationPenalty(Location loc) {
        double penalty = 0;
        valid = true;
        boolean timeInvalid = (loc.getTime() <= 0) ||
                ((loc.getTime() < lastFixTime) || (loc.getTime() < this.lastFixTime));
        if (timeInvalid) {
            penalty--;
            valid = false;
        }

        if ((Math.abs(loc.getLatitude()) < 1e-7) && (Math.abs(loc.getLongitude()) < 1e-7)) {
            penalty--;
            valid = false;
        }

        if ((Math.abs(loc.getLatitude()) < 1e-7) && (Math.abs(loc.getSpeed()) < 1e-7) &&
                (Math.abs(loc.getLongitude()) < 1e-7)) {
            penalty -= 0.5;
        }

        if (loc.getAccuracy() <= 0) {
            penalty -= 0.5;
        }

        return penalty;
    }

    /**
     * Returns seconds since the previous fix when the gap is at most 5000 ms, e.g. 1500 ms gives
     * 1.5. A repeated or earlier timestamp returns the current timeFactor so the average holds steady. Longer
     * gaps, and the first fix with lastFixTime at 0, give 1000.
     */
    private double timeInterval(Location loc) {
        double timeInterval = 1000;
        if (loc.getTime() - lastFixTime <= 5000)
            timeInterval = (loc.getTime() <= lastFixTime) ? this.timeFactor :
                    (double) (loc.getTime() - lastFixTime) / 1000;
        return timeInterval;
    }

    /**
     * 根据GNSS卫星状态计算卫星质量评分
     */
    private double gnssSatelliteScore(GnssStatus status) {
        double score = 10;
        // Below API 24 the GnssStatus calls are skipped and the neutral default of 10 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            double az_x = 0, az_y = 0;
            int svCount = status.getSatelliteCount();
            int numSatelliteUsed = 0;
            double snr = 0;
            double noise_az = 0;
            double noise_alt = 0;
            // Only satellites used in the fix contribute. Each adds its C/N0 to the total, and
            // adds a horizontal unit vector toward itself, scaled by C/N0 and the cosine of its
            // elevation, to az_x and az_y.
            for (int i = 0; i < svCount; i++) {
                double alt = status.getElevationDegrees(i);
                double ss = status.getCn0DbHz(i);
                if (status.usedInFix(i)) {
                    numSatelliteUsed++;
                    double az = status.getAzimuthDegrees(i);
                    alt = status.getElevationDegrees(i);
                    ss = status.getCn0DbHz(i);

                    double azR = az * Math.PI / 180;
                    double altR = alt * Math.PI / 180;
                    snr += ss;
                    az_x += ss * Math.cos(altR) * Math.cos(azR);
                    az_y += ss * Math.cos(altR) * Math.sin(azR);
                }
            }

            // With zero used satellites or zero total signal, every input stays 0 instead of
            // dividing by zero.
            double meanSnr = (numSatelliteUsed == 0) ? 0 : (snr / numSatelliteUsed);
            noise_alt = (snr == 0.0) ? 0 : (az_y / snr);
            noise_az = (snr == 0.0) ? 0 : (az_x / snr);
            // The y sum goes in as noise_alt and the x sum as noise_az; calcScore uses only their
            // combined length.
            score = calcScore(numSatelliteUsed, numSatelliteUsed, meanSnr, noise_alt, noise_az);
        }
        return score;
    }

    /**
     * 根据GPS卫星状态计算卫星质量评分
     */
    private double gpsSatelliteScore(GpsStatus status) {
        double score = 10;
        double az_x = 0, az_y = 0;
        status.getMaxSatellites();
        int numSatelliteUsed = 0;
        double snr = 0;
        double noise_az = 0;
        double noise_alt = 0;
        // Same accumulation as gnssSatelliteScore, over the legacy GpsStatus satellite list and
        // its SNR values.
        Iterator<GpsSatellite> it = status.getSatellites().iterator();
        while (it.hasNext()) {
            GpsSatellite satellite = it.next();
            double alt = satellite.getElevation();
            double ss = satellite.getSnr();
            if (satellite.usedInFix()) {
                numSatelliteUsed++;
                double az = satellite.getAzimuth();
                alt = satellite.getElevation();
                ss = satellite.getSnr();

                double azR = az * Math.PI / 180;
                double altR = alt * Math.PI / 180;
                snr += ss;
                az_x += ss * Math.cos(altR) * Math.cos(azR);
                az_y += ss * Math.cos(altR) * Math.sin(azR);
            }
        }

        double meanSnr = (numSatelliteUsed == 0) ? 0 : (snr / numSatelliteUsed);
        noise_alt = (snr == 0.0) ? 0 : (az_y / snr);
        noise_az = (snr == 0.0) ? 0 : (az_x / snr);
        score = calcScore(numSatelliteUsed, numSatelliteUsed, meanSnr, noise_alt, noise_az);
        return score;
    }

    /**
     * Replaces the stored satellite factor, which evaluate reads on the next fix.
     */
    public void onGnssStatus(GnssStatus status, long timeStamp) {
        this.satelliteQuality = gnssSatelliteScore(status);
        this.statusTime = timeStamp;
    }


    public void onGpsStatus(GpsStatus status, long timeStamp) {
        this.satelliteQuality = gpsSatelliteScore(status);
        this.statusTime = timeStamp;
    }

    /**
     * @param loc
     * @return 评分；超过10000或位置无效时返回10000
     */
    public double evaluate(Location loc) {
        // Both helpers read the previous lastFixTime, so they must run before it is advanced
        // below. The penalty then becomes a multiplier of exp(|penalty|), reaching e^3 ≈ 20.1 in
        // the worst case.
        double penalty = locationPenalty(loc);
        double timeIntervalInSeconds = timeInterval(loc);
        //当前位置因子
        //0->1, 1->e, 0.5->sqrt(e)

        //penalty为0或负数
        this.accuracyFactor = Math.exp(Math.abs(penalty));

        // A gap reported as 1000 (first fix, or more than 5 s) resets the average; otherwise the
        // average is halved toward the new gap. For example, 1000 followed by a 1 s gap gives
        // 500.5, and another 1 s gap gives 250.75.
        this.timeFactor = (timeIntervalInSeconds >= 1000.0) ? 1000.0
                : (this.timeFactor + timeIntervalInSeconds) / 2.0;
        this.lastFixTime = Math.max(this.lastFixTime, loc.getTime());
        // 卫星状态过期时使用缺省卫星质量因子=10
        double satelliteQuality = this.satelliteQuality;
        // A status 2000 ms or more older than the fix is ignored, while a status newer than the
        // fix is still used.
        if (loc.getTime() >= statusTime && (loc.getTime() - statusTime >= 2000)) {
            satelliteQuality = 10;
        }
        // A clean first fix scores 1 × 10 × 1000 = 10000. Steady 1 s fixes drive timeFactor toward
        // 1, so the score approaches the satellite factor.
        this.lastScore = this.accuracyFactor * satelliteQuality * this.timeFactor;
        // lastScore keeps the uncapped product even when 10000 is returned.
        if ((this.lastScore > 10000) || !this.valid) {
            return 10000;
        }
        return this.lastScore;
    }
}
