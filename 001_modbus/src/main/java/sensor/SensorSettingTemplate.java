/*
 * Extends the sensor settings base class with a concrete moistureAAe value and one AtributeAction
 * slot for each of most of the settings. Each slot can be reached as a public field and through a
 * plain getter and setter pair. The constructor replaces the base default, so a new template
 * starts as SensorType.UNKNOWN instead of NOT_PRESENT. No code here reads the action slots, so
 * they stay null until a caller assigns them.
 */
package sensor;

public class SensorSettingTemplate extends SensorValueInterface {

    /**
     * Backs the abstract getMoistureAAe/setMoistureAAe pair. It is stored apart from the inherited
     * moistureA and moistureAe, so changing one of the three leaves the other two as they were.
     */
    public double moistureAAe;
    
    /**
     * Twenty-two slots follow, named after base settings. moistureA, moistureAe, description and
     * answerDelay have no slot. moistureAAeAction pairs with the moistureAAe field of this class
     * rather than with a base field.
     */
    public AtributeAction newAddressAction;
    public AtributeAction sensorTypeAction;
    public AtributeAction SNAction;
    public AtributeAction HWAction;
    public AtributeAction FWAction;
    public AtributeAction chipCodeAction;
    public AtributeAction samplingrateAction;
    public AtributeAction tempOffsetAction;
    public AtributeAction tempScaleAction;
    public AtributeAction tempAverageAction;
    public AtributeAction humidityOffsetAction;
    public AtributeAction humidityScaleAction;
    public AtributeAction humidityAverageAction;
    public AtributeAction resistanceOffsetAction;
    public AtributeAction resistanceScaleAction;
    public AtributeAction resistanceAverageAction;
    public AtributeAction moistureAAeAction;
    public AtributeAction moistureBAction;
    public AtributeAction materialAAction;
    public AtributeAction materialBAction;
    public AtributeAction baudrateAction;
    public AtributeAction parityAction;

    /**
     * super() runs first and sets NOT_PRESENT, so the assignment here is what leaves a fresh
     * template at UNKNOWN.
     */
    public SensorSettingTemplate() {

        //default
        sensorType = SensorType.UNKNOWN;   
    }

    /**
     * Reads only the local field. The inherited moistureA and moistureAe are not consulted, so
     * setting them does not change this result.
     */
    @Override
    public double getMoistureAAe() {
        return moistureAAe;
    }

    @Override
    public void setMoistureAAe(double moistureAAe) {
        this.moistureAAe = moistureAAe;
    }

    
    
    /**
     * None of these accessors validate or copy anything. A null passed in comes straight back out.
     * Assigning the public fields directly has exactly the same effect as calling the setters.
     */
    public AtributeAction getNewAddressAction() {
        return newAddressAction;
    }

    public void setNewAddressAction(AtributeAction newAddressAction) {
        this.newAddressAction = newAddressAction;
    }

    public AtributeAction getSensorTypeAction() {
        return sensorTypeAction;
    }

    public void setSensorTypeAction(AtributeAction sensorTypeAction) {
        this.sensorTypeAction = sensorTypeAction;
    }

    public AtributeAction getSNAction() {
        return SNAction;
    }

    public void setSNAction(AtributeAction SNAction) {
        this.SNAction = SNAction;
    }

    public AtributeAction getHWAction() {
        return HWAction;
    }

    public void setHWAction(AtributeAction HWAction) {
        this.HWAction = HWAction;
    }

    public AtributeAction getFWAction() {
        return FWAction;
    }

    public void setFWAction(AtributeAction FWAction) {
        this.FWAction = FWAction;
    }

    public AtributeAction getChipCodeAction() {
        return chipCodeAction;
    }

    public void setChipCodeAction(AtributeAction chipCodeAction) {
        this.chipCodeAction = chipCodeAction;
    }

    public AtributeAction getSamplingrateAction() {
        return samplingrateAction;
    }

    public void setSamplingrateAction(AtributeAction samplingrateAction) {
        this.samplingrateAction = samplingrateAction;
    }

    /**
     * The offset, scale and average slots form parallel triples for temperature, humidity and
     * resistance, just like the base fields with the same names.
     */
    public AtributeAction getTempOffsetAction() {
        return tempOffsetAction;
    }

    public void setTempOffsetAction(AtributeAction tempOffsetAction) {
        this.tempOffsetAction = tempOffsetAction;
    }

    public AtributeAction getTempScaleAction() {
        return tempScaleAction;
    }

    public void setTempScaleAction(AtributeAction tempScaleAction) {
        this.tempScaleAction = tempScaleAction;
    }

    public AtributeAction getTempAverageAction() {
        return tempAverageAction;
    }

    public void setTempAverageAction(AtributeAction tempAverageAction) {
        this.tempAverageAction = tempAverageAction;
    }

    public AtributeAction getHumidityOffsetAction() {
        return humidityOffsetAction;
    }

    public void setHumidityOffsetAction(AtributeAction humidityOffsetAction) {
        this.humidityOffsetAction = humidityOffsetAction;
    }

    public AtributeAction getHumidityScaleAction() {
        return humidityScaleAction;
    }

    public void setHumidityScaleAction(AtributeAction humidityScaleAction) {
        this.humidityScaleAction = humidityScaleAction;
    }

    public AtributeAction getHumidityAverageAction() {
        return humidityAverageAction;
    }

    public void setHumidityAverageAction(AtributeAction humidityAverageAction) {
        this.humidityAverageAction = humidityAverageAction;
    }

    public AtributeAction getResistanceOffsetAction() {
        return resistanceOffsetAction;
    }

    public void setResistanceOffsetAction(AtributeAction resistanceOffsetAction) {
        this.resistanceOffsetAction = resistanceOffsetAction;
    }

    public AtributeAction getResistanceScaleAction() {
        return resistanceScaleAction;
    }

    public void setResistanceScaleAction(AtributeAction resistanceScaleAction) {
        this.resistanceScaleAction = resistanceScaleAction;
    }

    public AtributeAction getResistanceAverageAction() {
        return resistanceAverageAction;
    }

    public void setResistanceAverageAction(AtributeAction resistanceAverageAction) {
        this.resistanceAverageAction = resistanceAverageAction;
    }

    /**
     * Belongs with getMoistureAAe above, not with the base getMoistureA or getMoistureAe.
     */
    public AtributeAction getMoistureAAeAction() {
        return moistureAAeAction;
    }

    public void setMoistureAAeAction(AtributeAction moistureAAeAction) {
        this.moistureAAeAction = moistureAAeAction;
    }

    public AtributeAction getMoistureBAction() {
        return moistureBAction;
    }

    public void setMoistureBAction(AtributeAction moistureBAction) {
        this.moistureBAction = moistureBAction;
    }

    public AtributeAction getMaterialAAction() {
        return materialAAction;
    }

    public void setMaterialAAction(AtributeAction materialAAction) {
        this.materialAAction = materialAAction;
    }

    public AtributeAction getMaterialBAction() {
        return materialBAction;
    }

    public void setMaterialBAction(AtributeAction materialBAction) {
        this.materialBAction = materialBAction;
    }

    /**
     * The baud rate and parity slots sit beside base fields of type Baudrate and Parity. The base
     * also turns those fields into integers through its ComboBoxIndex getters.
     */
    public AtributeAction getBaudrateAction() {
        return baudrateAction;
    }

    public void setBaudrateAction(AtributeAction baudrateAction) {
        this.baudrateAction = baudrateAction;
    }

    public AtributeAction getParityAction() {
        return parityAction;
    }

    public void setParityAction(AtributeAction parityAction) {
        this.parityAction = parityAction;
    }    
}
