import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class CarTest
{
    /**
     * A 750 m ring: gaps wrap past the end to the start, and each car's length of 5 comes off
     * every gap.
     */
    private final Road road = new Road(null, null, null, null, 750, 0, 50, 1, 0);

    // Cars enter at index 0, so entering them from the front keeps the list ordered by position
    private Car enter(double pos, double v)
    {
        Car car = new Car(5, v, road, pos, Color.blue);
        road.enterRoad(car);
        return car;
    }

    // At 100 m and 30 m/s, with a gap of 40 to a leader at 32 m/s and of 30 to a follower at 28 m/s
    private Car between()
    {
        enter(145, 32);
        Car car = enter(100, 30);
        enter(65, 28);
        return car;
    }

    @Test
    public void gapsWrapAroundTheRing()
    {
        Car last = enter(700, 30);
        Car first = enter(10, 30);
        // 750 - 700 + 10 - 5 = 55 ahead of the last car; the long way round, 700 - 10 - 5 = 685.
        assertEquals(55, last.getDisFront(), 1e-9);
        assertEquals(55, first.getDisBack(), 1e-9);
        assertEquals(685, first.getDisFront(), 1e-9);
        assertEquals(685, last.getDisBack(), 1e-9);
    }

    @Test
    public void bilateralControlBalancesBothGapsAndIsClamped()
    {
        Car car = between();
        car.adjustV_BCM(car.getDisFront(), car.getDisBack());
        assertEquals(1.0, car.getA(), 1e-9);
        // Each call adds a * 0.05 to v: 30 + 1.0 * 0.05 = 30.05.
        assertEquals(30.05, car.getV(), 1e-9);

        car.setMax_v(30.1);
        car.adjustV_BCM(400, 30);
        // a is held at 3, and 30.05 + 3 * 0.05 = 30.2 is cut back to max_v.
        assertEquals(3, car.getA(), 1e-9);
        assertEquals(30.1, car.getV(), 1e-9);
    }

    @Test
    public void carFollowingKeepsASpeedGrowingGapAndIsClamped()
    {
        Car car = between();
        // The target gap is v * reaction_time = 30: (40 - 30) * 0.1 + (32 - 30) * 0.2 + 0
        car.adjustV_CFM(40);
        assertEquals(1.4, car.getA(), 1e-9);
        assertEquals(30.07, car.getV(), 1e-9);

        car.setMin_v(29.95);
        car.adjustV_CFM(-400);
        assertEquals(-3, car.getA(), 1e-9);
        // 30.07 - 3 * 0.05 = 29.92 is raised to min_v.
        assertEquals(29.95, car.getV(), 1e-9);
    }
}
