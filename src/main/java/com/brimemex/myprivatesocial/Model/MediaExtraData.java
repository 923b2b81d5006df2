package com.brimemex.myprivatesocial.Model;

/**
 * One MediaStore row of extra data (date taken, latitude, longitude). Equality and hash use only
 * the id, so a probe built from an id alone finds its row with indexOf.
 */
public class MediaExtraData {
    private Long date;
    private Long id;
    private String latitude;
    private String longitude;

    public MediaExtraData() {

    }

    public MediaExtraData(Long id) {
        this.id = id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        MediaExtraData mediaExtraData = (MediaExtraData) o;

        // A null id equals only a null id; date, latitude and longitude are never compared.
        return id != null ? id.equals(mediaExtraData.id) : mediaExtraData.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
