/*
 * Projects a WGS 84 latitude, longitude and altitude, in degrees and metres, onto a conic
 * projection defined by two standard parallels. toLambertCoordinates resets every constant in
 * static fields and converts the inputs to radians. It then shifts the position to the projection
 * datum and derives two plane coordinates from the shifted position. Every helper reads these
 * shared static fields rather than parameters, so the datum shift must run before the projection
 * methods, which read the shifted latitude and longitude.
 */
package com.v3d.equalcore.internal.enrichment.lambert;

/**
 * Convert WGS 84 coordinates to Lambert coordinates
 */
public class LambertProjection {

    //Variables
    private static double semiMajorAxis, semiMinorAxis, datumShiftA, datumShiftB, datumShiftC, datumShiftD, datumShiftE;
    /**
     * Working position in radians, with altitude in metres. applyDatumShift overwrites it with the
     * shifted values that the projection methods then read.
     */
    private static double latitude, longitude, altitude;
    private static double refSemiMajorAxis, refSemiMinorAxis, standardParallel1, standardParallel2, originLatitude, originLongitude, falseEasting, falseNorthing;

    /**
     * Builds the array of Lambert coordinates (x, y, z = altitude)
     */
    public static double[] toLambertCoordinates(double pLatitude, double pLongitude, double pAltitude) {

        // Output
        double[] coordinates = new double[3];

        // WGS 84
        semiMajorAxis = 6378137;
        semiMinorAxis = 6356752.31414;
        // Projection ellipsoid
        refSemiMajorAxis = 6378249.2;
        refSemiMinorAxis = 6356515.0;
        standardParallel1 = Math.toRadians(45.89892); // M1
        standardParallel2 = Math.toRadians(47.69601); // M2
        falseEasting = 600000.0;
        falseNorthing = 2200000.0;
        // Projection origin
        originLatitude = Math.toRadians(46.80000); // Latitude of origin N0
        originLongitude = Math.toRadians(2.33723); // Longitude of origin C0

        // Offsets
        datumShiftA = Math.toRadians(-168); // Φx
        datumShiftB = Math.toRadians(-60); // Φy
        datumShiftC = Math.toRadians(320); // Φz
        datumShiftD = Math.toRadians(-112.14); // λS
        datumShiftE = Math.toRadians(-5.4750714e-05);

        // Values
        latitude = Math.toRadians(pLatitude);
        longitude = Math.toRadians(pLongitude);
        altitude = pAltitude;

        // Convert to Lambert coords
        applyDatumShift();
        // Index 0 receives computeNorthing and index 1 computeEasting; LambertFilter stores them
        // in that order as custom doubles 1 and 2.
        coordinates[0] = computeNorthing();
        coordinates[1] = computeEasting();
        coordinates[2] = altitude;

        return coordinates;

    }

    /**
     * All three shifted values are computed from the unshifted fields before any is assigned, so
     * each one sees the original position. Assigning latitude first would change the radii and the
     * trigonometry used for the other two.
     */
    private static void applyDatumShift() {
        // Shift the WGS 84 position to the projection datum
        double latitude1 = latitude - Math.toDegrees(
                (Math.cos(latitude) * (Math.sin(latitude) *
                        ((semiMinorAxis / semiMajorAxis * primeVerticalRadius() + semiMajorAxis / semiMinorAxis * meridianRadius()) * datumShiftE)) +
                        (Math.cos(latitude) * (Math.sin(latitude) * (eccentricitySquared() * primeVerticalRadius())) / semiMajorAxis * datumShiftD +
                                (Math.cos(latitude) * datumShiftC +
                                        (Math.cos(longitude) * (-1 * Math.sin(latitude)) * datumShiftA -
                                                Math.sin(longitude) * Math.sin(latitude) * datumShiftB)))) /
                        meridianRadius());
        double longitude1 = longitude - Math.toDegrees(
                (((-1 * Math.sin(longitude)) * datumShiftA) + (Math.cos(longitude) * datumShiftB)) /
                        (primeVerticalRadius() * Math.cos(latitude)));
        double altitude1 = altitude - (((Math.cos(latitude) * Math.cos(longitude) * datumShiftA) +
                (Math.cos(latitude) * Math.sin(longitude) * datumShiftB) +
                (Math.sin(latitude) * datumShiftC)) -
                (semiMajorAxis / primeVerticalRadius() * datumShiftD) +
                (semiMinorAxis / semiMajorAxis * datumShiftE * primeVerticalRadius() * (Math.pow(Math.sin(latitude), 2))));
        latitude = latitude1;
        longitude = longitude1;
        altitude = altitude1;
    }

    private static double computeEasting() {
        // Adds falseNorthing to the origin's radius and subtracts the point's radius times the
        // cosine of its rotation. A point on the origin meridian therefore gets only the radius
        // difference plus the offset.
        return computeRadiusAt(originLatitude) + falseNorthing - (computeRadiusAt(latitude) * Math.cos(computeRotation()));
    }

    private static double computeNorthing() {
        // At the origin longitude the rotation is zero, so the sine term vanishes and the result
        // is exactly falseEasting, 600000.
        return falseEasting + (computeRadiusAt(latitude) * Math.sin(computeRotation()));
    }

    private static double computeCenterRadius() {
        return ((normalRadius(standardParallel1, eccentricitySquared())) /
                (computeConeConstant() * Math.pow(isoLatitude(standardParallel1, eccentricity()),
                        computeConeConstant())));
    }

    private static double computeConeConstant() {
        // Ratio of the log differences of the normal radius and of the isometric term between the
        // two standard parallels; radius and rotation both scale with it.
        return (Math.log(normalRadius(standardParallel1, eccentricitySquared())) -
                Math.log(normalRadius(standardParallel2, eccentricitySquared()))) /
                (Math.log(isoLatitude(standardParallel1, eccentricity())) -
                        Math.log(isoLatitude(standardParallel2, eccentricity())));
    }

    private static double computeRadiusAt(double latitude) {
        return (refSemiMajorAxis * computeCenterRadius()) *
                Math.pow(isoLatitude(latitude, eccentricity()), computeConeConstant());
    }

    private static double computeRotation() {
        return computeConeConstant() * (longitude - originLongitude);
    }

    private static double isoLatitude(double latitude, double eccentricity) {
        // Computes tan(pi/4 - phi/2) divided by ((1 - e sin phi)/(1 + e sin phi))^(e/2). At phi =
        // 0 both parts are 1, so the term is 1.
        return (Math.tan((Math.PI / 4) - (latitude * 0.5))) /
                (Math.pow((1 - (eccentricity * Math.sin(latitude))) / (1 +
                                (eccentricity * Math.sin(latitude))),
                        (eccentricity * 0.5)));
    }

    // Operation constants

    private static double  inverseFlattening() {
        return refSemiMajorAxis / (refSemiMajorAxis - refSemiMinorAxis);
    }

    private static double eccentricity() {
        return Math.sqrt(eccentricitySquared());
    }

    private static double eccentricitySquared() {
        // Computes e squared as 2f - f^2, with f = 1/inverseFlattening taken from the reference
        // ellipsoid axes.
        return (2 * (1 / inverseFlattening())) - (Math.pow((1 / inverseFlattening()), 2));
    }

    private static double normalRadius(double latitude, double eccentricitySquared) {
        return Math.cos(latitude) / (Math.pow(1 - eccentricitySquared *
                (Math.pow(Math.sin(latitude), 2)), 0.5));
    }

    private static double primeVerticalRadius() {
        // Reads the static latitude, which is still the unshifted input while applyDatumShift
        // evaluates its formulas.
        return semiMajorAxis / (Math.sqrt(1 - eccentricitySquared() * (Math.pow(Math.sin(latitude), 2))));
    }

    private static double meridianRadius() {
        return semiMajorAxis * (1 - eccentricitySquared()) /
                Math.sqrt(Math.pow((1 - eccentricitySquared() *
                        (Math.pow(Math.sin(latitude), 2))), 3));
    }

}
