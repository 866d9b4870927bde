/*
 * Models one vehicle on a loop road. Each car finds its neighbours by its index in the road's car
 * list: the next entry is the car ahead, the previous entry is the car behind, and the ends wrap
 * around by adding the road length. The two speed-update methods turn those gaps and speeds into
 * an acceleration, clamp it, and apply it over a 0.05 time step. The caller moves the car
 * afterwards using the new speed. A rolling history of positions is kept through addPosHis.
 */
import java.awt.Color;
import java.util.ArrayList;

public class Car {
    private double length;
    private double v;
    private Road current_road;
    private double pos;
    private Color color;

    /**
     * Starts at 30 in both constructors; adjustV_CFM overwrites it with speed times reaction time
     * before each use.
     */
    private double desired_space;
    private double kd;      //space diff param
    private double kv;      //velocity diff param
    private double kc;      //cruse param
    private double v_des;   //desired velocity
    private double max_v;   //max velocity
    private double min_v;   //min velocity
    private double reaction_time;

    private double max_a;   //max accelerate
    private double min_a;   //min accelerate
    /**
     * Last acceleration chosen by either adjust method after clamping; it stays 0 until one of
     * them runs.
     */
    private double a;

    private ArrayList<Double> pos_his;

    public Car(double car_length, double init_v, Road init_road, double init_pos, Color init_color){
        length = car_length;
        v = init_v;
        current_road = init_road;
        pos = init_pos;
        color = init_color;

        desired_space = 30;
        kd = 0.1;
        kv = 0.2;
        kc = 0.2;
        v_des = 30;
        max_v = 44;
        min_v = 0;
        reaction_time = 1;

        max_a = 3;
        min_a = -3;
        pos_his = new ArrayList<>();
    }

    /**
     * Same setup as the first constructor, but every controller gain and limit is supplied;
     * desired_space is still fixed at 30.
     */
    public Car(double car_length, double init_v, Road init_road, double init_pos, Color init_color, double kd_, double kv_, double kc_, double v_des_, double v_max_, double v_min_, double r_, double a_max_, double a_min_){
        length = car_length;
        v = init_v;
        current_road = init_road;
        pos = init_pos;
        color = init_color;

        desired_space = 30;
        kd = kd_;
        kv = kv_;
        kc = kc_;
        v_des = v_des_;
        max_v = v_max_;
        min_v = v_min_;
        reaction_time = r_;

        max_a = a_max_;
        min_a = a_min_;
        pos_his = new ArrayList<>();
    }

    /**
     * Gap from this car's front to the rear of the next car in the list. For the last entry it
     * wraps to the first and adds the road length: on a road of length 750, with own pos 740 and a
     * car ahead at pos 15 of length 5, the gap is 15 - 5 - 740 + 750 = 20. With one car on the
     * road it measures to itself, giving road length minus car length.
     */
    public double getDisFront(){
        ArrayList<Car> cars_on_road = current_road.getCarsOnRoad();
        int i = cars_on_road.indexOf(this);
        int j = i + 1;
        if(j >= cars_on_road.size()){
            j = 0;
            return cars_on_road.get(j).getPos() - cars_on_road.get(j).getLength() - pos + current_road.getLength();
        }
        return cars_on_road.get(j).getPos() - cars_on_road.get(j).getLength() - pos;
    }

    /**
     * Mirror of getDisFront: gap from the rear of this car to the front of the previous entry,
     * wrapping from the first entry to the last by adding the road length.
     */
    public double getDisBack(){
        ArrayList<Car> cars_on_road = current_road.getCarsOnRoad();
        int i = cars_on_road.indexOf(this);
        int j = i - 1;
        if(j < 0){
            j = cars_on_road.size() - 1;
            return pos - length - cars_on_road.get(j).getPos() + current_road.getLength();
        }
        return pos - length - cars_on_road.get(j).getPos();
    }

    public double getVFront(){
        ArrayList<Car> cars_on_road = current_road.getCarsOnRoad();
        int i = cars_on_road.indexOf(this);
        int j = i + 1;
        if(j >= cars_on_road.size()){
            j = 0;
        }
        return cars_on_road.get(j).getV();
    }

    public double getVBack(){
        ArrayList<Car> cars_on_road = current_road.getCarsOnRoad();
        int i = cars_on_road.indexOf(this);
        int j = i - 1;
        if(j < 0){
            j = cars_on_road.size() - 1;
        }
        return cars_on_road.get(j).getV();
    }

    /*
    TTC:     time to collision
    TTC-1:   inverse of time to collision
    DRAC:    deceleration required to avoid a crash
    */

    public double getTTCInverse(){
        // Positive only when this car is faster than the one ahead, and larger values mean a
        // sooner collision; a zero gap gives an infinite or NaN value under double division, not
        // an exception.
        return (v - getVFront()) / getDisFront();
    }

    /**
     * Balances the gap ahead (dis1) against the gap behind (dis2) and the two neighbours' speeds,
     * plus a pull toward v_des. With defaults, dis1 40, dis2 20, and neighbours at 32 and 28
     * around v 30: a = 20*0.1 + 0 + 0 = 2, so v rises to 30.1.
     */
    public void adjustV_BCM(double dis1, double dis2){
        double vf = getVFront();
        double vb = getVBack();
        double a = (dis1 - dis2) * kd + (vf + vb - 2 * v) * kv + (v_des - v) * kc;
        if(a > max_a){
            a = max_a;
        }
        if(a < min_a){
            a = min_a;
        }
        this.a = a;
        // 0.05 is the same time step moveForward uses for position, so speed and position advance
        // together each tick.
        v += a * 0.05;
        if(v > max_v){
            v = max_v;
        }
        if(v < min_v){
            v = min_v;
        }
    }

    /**
     * Follows only the car ahead, with a spacing target that grows with speed. With defaults, v 20
     * and reaction time 1 give a target of 20. Then dis 30 adds 1, a car ahead at 22 adds 0.4, and
     * v_des 30 adds 2, so 3.4 is clamped to max_a 3 and v becomes 20.15.
     */
    public void adjustV_CFM(double dis){
        double v_f = getVFront();
        desired_space = v * reaction_time;
        double a = (dis - desired_space) * kd;
        a += (v_f - v) * kv;
        a += (v_des - v) * kc;
        if(a > max_a){
            a = max_a;
        }
        if(a < min_a){
            a = min_a;
        }
        this.a = a;
        v += a * 0.05;
        if(v > max_v){
            v = max_v;
        }
        if(v < min_v){
            v = min_v;
        }
    }

    /**
     * Only zeroes the speed; a later adjust call can raise it again.
     */
    public void setCollision(){
        v = 0;
    }

    public double getLength(){
        return length;
    }

    public void setV(double v){
        this.v = v;
    }

    public double getV(){
        return v;
    }

    public Road getCurrent_road(){
        return current_road;
    }

    public void setPos(double pos){
        this.pos = pos;
    }

    public double getPos(){
        return pos;
    }

    public void setColor(Color color){
        this.color = color;
    }

    public Color getColor(){
        return color;
    }

    public void setDesired_space(double space){
        desired_space = space;
    }

    public void setKd(double k){
        kd = k;
    }

    public double getKd(){
        return kd;
    }

    public void setKv(double k){
        kv = k;
    }

    public double getKv(){
        return kv;
    }

    public void setMax_v(double m){
        max_v = m;
    }

    public void setMin_v(double m){
        min_v = m;
    }

    public void setReaction_time(int r){
        reaction_time = r;
    }

    public void setMax_a(double m){
        max_a = m;
    }

    public void setMin_a(double m){
        min_a = m;
    }

    public double getMin_a(){
        return min_a;
    }

    public double getA(){
        return a;
    }

    public ArrayList<Double> getPosHis(){
        return pos_his;
    }

    public void addPosHis(double p){
        // Drops the oldest entry once more than 1500 are held, so the list never exceeds 1501
        // positions.
        if(pos_his.size() > 1500){
            pos_his.remove(0);
        }
        pos_his.add(p);
    }
}
