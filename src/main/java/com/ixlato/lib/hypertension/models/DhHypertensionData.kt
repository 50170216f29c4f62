package com.ixlato.lib.hypertension.models

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.hypertension.R
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.math.abs
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit

/**
 * This class has the information from the hypertension dataset.
 */
data class DhHypertensionData(
    @SerializedName("boy")
    @Expose
    val boy: DhHypertensionDataAgeList,

    @SerializedName("girl")
    @Expose
    val girl: DhHypertensionDataAgeList
) : Parcelable
{
    // Reads boy then girl, the same order writeToParcel writes them. A null entry throws here.
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<DhHypertensionDataAgeList>(DhHypertensionDataAgeList::class.java.classLoader)!!,
        parcel.readParcelable<DhHypertensionDataAgeList>(DhHypertensionDataAgeList::class.java.classLoader)!!
    )

    /**
     * Calculate the age of the patient
     */
    private fun calcAge(patientAnswers: DhHypertensionCalcAnswers): Double
    {
        // patientsDob is read as seconds since the epoch.
        val beforeDate = LocalDateTime.ofEpochSecond(patientAnswers.patientsDob.toLong(), 0, ZoneOffset.UTC)
        val nowDate = LocalDateTime.now()
        // Counts whole months as a fraction of a year, so a child of 6 months gives 0.5 and one of
        // 12 years and 11 months gives about 12.92. A date of birth in the future gives a negative
        // count.
        return ChronoUnit.MONTHS.between(beforeDate, nowDate) / 12.0
    }

    /**
     * Perform hypertension calculations for children based off of their age, sex and blood pressure.
     */
    fun calculate(patientAnswers: DhHypertensionCalcAnswers): DhHypertensionResults
    {
        // This stays 0 when no branch calls setResult.
        var resultText: Int = 0
        var pushToResults = true
        // A stage one result keeps the patient from being pushed to the results screen.
        val setResult =  {messageId: Int ->
            if (messageId == R.string.dhHypertensionStageOneMsg) {
                pushToResults = false
            }
            resultText = messageId
        }

        //Load the patient's age and gender. Then load their vitals.
        val patientsSex = patientAnswers.patientsSex
        val age = calcAge(patientAnswers)
        val patientsBloodPressureDiastolic = patientAnswers.patientsBloodPressureDiastolic
        val patientsBloodPressureSystolic = patientAnswers.patientsBloodPressureSystolic

        //Reference the appropriate message strings for the UI.
        val dhHypertensionNormalBpMsg = R.string.dhHypertensionNormalBpMsg
        val dhHypertensionElevatedBpMsg = R.string.dhHypertensionElevatedBpMsg
        val dhHypertensionStageOneMsg = R.string.dhHypertensionStageOneMsg
        val dhHypertensionStageTwoMsg = R.string.dhHypertensionStageTwoMsg
        val dhHypertensionYoungAgeMsg = R.string.dhHypertensionYoungAgeMsg
        val dhHypertensionOverageMsg = R.string.dhHypertensionOverageMsg

        //Get data from either male or female dataset.
        val bloodPressure: DhHypertensionDataAgeList = when (patientsSex) {
            // The match is exact and case-sensitive. Any other value, such as "male", throws.
            MALE -> boy
            FEMALE -> girl
            else -> throw IllegalArgumentException("Error: sex not found.")
        }

        //Get the data for age of patient
        val ageList: List<DhHypertensionDataStuff> =
            when {
                // Ages 0 and 1 both use row one. Ages 18 and over get an empty list, but that
                // branch returns before the list is read.
                age < 2 -> bloodPressure.one
                age < 3 -> bloodPressure.two
                age < 4 -> bloodPressure.three
                age < 5 -> bloodPressure.four
                age < 6 -> bloodPressure.five
                age < 7 -> bloodPressure.six
                age < 8 -> bloodPressure.seven
                age < 9 -> bloodPressure.eight
                age < 10 -> bloodPressure.nine
                age < 11 -> bloodPressure.ten
                age < 12 -> bloodPressure.eleven
                age < 13 -> bloodPressure.twelve
                age < 14 -> bloodPressure.thirteen
                age < 15 -> bloodPressure.fourteen
                age < 16 -> bloodPressure.fifteen
                age < 17 -> bloodPressure.sixteen
                age < 18 -> bloodPressure.seventeen
                else -> listOf()
            }

        //Conduct the appropriate calculation for the patient's age.
        when {
            //Overage query
            age >= 18 -> {
                // This is checked first because 18.0 also lies inside the 13.0..18.0 range below.
                setResult(dhHypertensionOverageMsg)
            }

            //High school age query: height isn't used in this blood pressure category so don't
            //worry about the height field.
            age in 13.0..18.0 -> {
                // This branch covers ages 13 to 17 and uses fixed thresholds rather than
                // percentiles.
                when {
                    (patientsBloodPressureSystolic < 140) &&
                            (patientsBloodPressureDiastolic < 90) -> {
                        // Stage one is systolic 120–129 with diastolic 80–89, or systolic 130–139
                        // with diastolic up to 89. For example, 125/85 and 135/70 both give stage
                        // one.
                        if ((120 <= patientsBloodPressureSystolic &&
                                    129 >= patientsBloodPressureSystolic &&
                                    80 <= patientsBloodPressureDiastolic &&
                                    89 >= patientsBloodPressureDiastolic) ||
                            (130 <= patientsBloodPressureSystolic &&
                                    139 >= patientsBloodPressureSystolic &&
                                    89 >= patientsBloodPressureDiastolic)){
                            setResult(dhHypertensionStageOneMsg)
                        } else if ((120 > patientsBloodPressureSystolic ||
                                    129 < patientsBloodPressureSystolic) ||
                            patientsBloodPressureDiastolic >= 80) {
                            if (patientsBloodPressureSystolic < 120 &&
                                patientsBloodPressureDiastolic < 80) {
                                setResult(dhHypertensionNormalBpMsg)
                            } else {
                                // Systolic below 120 with diastolic 80–89 is stage one.
                                setResult(dhHypertensionStageOneMsg)
                            }
                        } else {
                            // This is reached only with systolic 120–129 and diastolic below 80.
                            // For example, 125/75 gives elevated.
                            setResult(dhHypertensionElevatedBpMsg)
                        }
                    }
                    else -> {
                        // Systolic of 140 or more, or diastolic of 90 or more, gives stage two.
                        setResult(dhHypertensionStageTwoMsg)
                    }
                }
            }

            //Ages one through thirteen.
            age in 1.0..13.0 -> {
                // Calculate the means for the patient.
                val heightList = mutableListOf<String>()
                val itemSize = ageList.size - 1
                val heightUnits = patientAnswers.patientsHeightUnits
                // The match ignores case and accepts any text containing "inches". Every other
                // unit is treated as centimetres.
                if (heightUnits.contains(INCHES, true)) {
                    //Add the heights to the list in inches.
                    for (i in 0..itemSize) {
                        heightList.add(ageList[i].low)
                    }
                } else {
                    //Add the heights to the list in centimeters.
                    for (i in 0..itemSize) {
                        heightList.add(ageList[i].lowCM)
                    }
                }
                val patientsHeightValue = patientAnswers.patientsHeightValue.toDouble()
                //Compare patient height with the lists.
                var j = 0
                // j moves to the next row only when the patient is taller than this row's height
                // and at least as close to the next one. It stops growing at 6. For example, with
                // heights 100, 105, 110 and a patient of 107: 107 is nearer 105 than 100, so j
                // becomes 1; 107 is nearer 105 than 110, so j stays 1.
                for (i in heightList.indices) {
                    if ((patientsHeightValue > heightList[i].toDouble()) &&
                        (j < 6)
                    ) {
                        if ((abs(patientsHeightValue - heightList[i].toDouble())) <
                            (abs(patientsHeightValue - heightList[i + 1].toDouble()))
                        ) {
                            continue
                        } else {
                            j++
                        }
                    }
                }

                //Get the dbp and sbp lists for this patient from the ageList.
                val dbpList = ageList[j].DBP
                // Only the first entry of each percentile list is read.
                val sbpList = ageList[j].SBP

                //Get the headers for ninetieth, nintyfifth and nintyfifth plus patient statistics
                val dbpNinetieth = dbpList[0].ninetiethDbp.toInt()
                val dbpNintyfifth = dbpList[0].nintyfifthDbp.toInt()
                dbpList[0].nintyfifthPlusDbp.toInt()
                // Stage two starts at the 95th percentile plus 12.
                val dbpNintyfifthPlus = dbpNintyfifth + 12
                val sbpNinetieth = sbpList[0].ninetiethSbp.toInt()
                val sbpNintyfifth = sbpList[0].nintyfifthSbp.toInt()
                sbpList[0].nintyfifthPlusSbp.toInt()
                // For example, a 95th percentile of 110 puts the start of stage two at 122.
                val sbpNintyfifthPlus = sbpNintyfifth + 12

                // Either reading at or above its 95th percentile plus 12 gives stage two.
                when {
                    ((patientsBloodPressureSystolic < sbpNintyfifthPlus) &&
                            (patientsBloodPressureDiastolic < dbpNintyfifthPlus)) -> {

                        //Decisions Tree
                        when {
                            ((sbpNintyfifth <= patientsBloodPressureSystolic) &&
                                    (sbpNintyfifthPlus > patientsBloodPressureSystolic)) ||
                                    ((dbpNintyfifth <= patientsBloodPressureDiastolic) &&
                                            (dbpNintyfifthPlus > patientsBloodPressureDiastolic)) -> {
                                // Stage one is checked before elevated, so one reading in the 95th
                                // band outweighs the other reading being in the 90th band.
                                setResult(dhHypertensionStageOneMsg)
                            }
                            ((sbpNinetieth <= patientsBloodPressureSystolic) &&
                                    (sbpNintyfifth > patientsBloodPressureSystolic)) ||
                                    ((dbpNinetieth <= patientsBloodPressureDiastolic) &&
                                            (dbpNintyfifth > patientsBloodPressureDiastolic)) -> {
                                setResult(dhHypertensionElevatedBpMsg)
                            }
                            patientsBloodPressureSystolic < sbpNinetieth &&
                                    patientsBloodPressureDiastolic < dbpNinetieth -> {
                                // Normal needs both readings below the 90th percentile.
                                setResult(dhHypertensionNormalBpMsg)
                            }
                        }
                    }

                    else -> {
                        setResult(dhHypertensionStageTwoMsg)
                    }
                }
            }

            //Four months up to one year: height isn't used in this blood pressure category so don't
            //worry about the height field.
            age >= 0.3333333333333333 -> {
                when {
                    (patientsBloodPressureSystolic < 120) &&
                            (patientsBloodPressureDiastolic < 80) -> {
                        if ((110 <= patientsBloodPressureSystolic &&
                                    119 >= patientsBloodPressureSystolic) ||
                            (70 <= patientsBloodPressureDiastolic &&
                                    79 >= patientsBloodPressureDiastolic)){
                            setResult(dhHypertensionStageOneMsg)
                        } else if ((105 <= patientsBloodPressureSystolic &&
                                    109 >= patientsBloodPressureSystolic) ||
                            (65 <= patientsBloodPressureDiastolic &&
                                    69 >= patientsBloodPressureDiastolic)) {
                            setResult(dhHypertensionElevatedBpMsg)
                        } else if ((patientsBloodPressureSystolic < 105) &&
                            (patientsBloodPressureDiastolic < 65)) {
                            setResult(dhHypertensionNormalBpMsg)
                        }
                    }
                    else -> {
                        setResult(dhHypertensionStageTwoMsg)
                    }
                }
            }

            //Too young for algorithm.
            age < 0.3333333333333333 -> {
                // This branch also takes age 0 and negative ages.
                setResult(dhHypertensionYoungAgeMsg)
            }

            else -> {
                throw IllegalArgumentException("Error: age not defined properly.")
            }
        }

        // Return the results.
        return DhHypertensionResults(resultText,pushToResults,patientAnswers)
    }

    /* Needed for Parcelable */

    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        // The order must match the parcel constructor: boy first, then girl.
        parcel.writeParcelable(boy, flags)
        parcel.writeParcelable(girl, flags)
    }

    // Android looks up the Parcelable creator by the static field name CREATOR, which is why the
    // companion object carries that name.
    companion object CREATOR: Parcelable.Creator<DhHypertensionData>
    {
        private const val MALE = "Male"
        private const val FEMALE = "Female"
        private const val INCHES = "Inches"

        override fun createFromParcel(parcel: Parcel): DhHypertensionData
        {
            return DhHypertensionData(parcel)
        }

        override fun newArray(size: Int): Array<DhHypertensionData?>
        {
            return arrayOfNulls(size)
        }
    }

}
